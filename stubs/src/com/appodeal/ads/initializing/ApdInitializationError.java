/* Stand-in for the Appodeal ads SDK's initialisation error (com.appodeal.ads.initializing): the
 * stand-in SDK starts without errors, so none is ever made. */
package com.appodeal.ads.initializing;

public class ApdInitializationError extends Exception {
}
