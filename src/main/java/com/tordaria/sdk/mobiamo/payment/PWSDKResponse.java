/*
 * Abstract serializable base type for the SDK's response objects; it holds no state of its own.
 */
package com.tordaria.sdk.mobiamo.payment;

import java.io.Serializable;

/**
 * Base class of SDK's response objects.
 */
public abstract class PWSDKResponse implements Serializable {

	private static final long serialVersionUID = 3720153909994259689L;

}
