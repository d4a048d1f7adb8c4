/*
 * What a Component registers under a service's simple name: KRouter.getService makes one with its
 * public no-arg constructor and returns what provide gives.
 */
package com.gartetro.framework;

public interface ServiceProvider
{
    IService provide();
}
