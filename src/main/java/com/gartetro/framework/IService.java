/*
 * The type of every service KRouter.getService hands out.
 */
package com.gartetro.framework;

public interface IService
{
}
