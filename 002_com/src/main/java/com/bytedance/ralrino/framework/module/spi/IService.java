package com.bytedance.ralrino.framework.module.spi;

/**
 * A module service of the SDK: what ServiceManager hands out for an interface that the service table names,
 * and what a game may pass to RocketCn.init as an optional module.
 */
public interface IService {
}
