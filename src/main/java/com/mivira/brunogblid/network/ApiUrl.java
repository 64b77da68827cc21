/*
 * Declares a class with no fields or methods, so it holds no state.
 */
package com.mivira.brunogblid.network;

public class ApiUrl {

}
