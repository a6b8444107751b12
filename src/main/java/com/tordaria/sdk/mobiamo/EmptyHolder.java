package com.tordaria.sdk.mobiamo;

/**
 * Has no fields or methods, so its instances carry no state.
 */
final class EmptyHolder {
}
