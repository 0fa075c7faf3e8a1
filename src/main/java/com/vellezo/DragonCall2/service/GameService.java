/*
 * Contract with a single method, quitGame, which takes and returns nothing.
 */
package com.vellezo.DragonCall2.service;

public interface GameService {
	public void quitGame();
}
