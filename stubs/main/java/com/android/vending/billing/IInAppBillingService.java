/*
 * Stand-in for Google Play's in-app billing service interface; the app names the type and calls
 * nothing on it.
 */
package com.android.vending.billing;

/**
 * This interface is empty here, unlike Play's billing interface, which declares the billing calls.
 */
public interface IInAppBillingService {
}
