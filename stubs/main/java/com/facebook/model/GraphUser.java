/*
 * Stand-in for the Facebook SDK 3 graph user.
 */
package com.facebook.model;

/**
 * This declares no getId or getName, unlike the SDK's GraphUser; read fields through getProperty.
 */
public interface GraphUser extends GraphObject {
}
