// Stand-in for the GrowthPush environments.
package com.growthpush.model;

public enum Environment {
    development,
    production
}
