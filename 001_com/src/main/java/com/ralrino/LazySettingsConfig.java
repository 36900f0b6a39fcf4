package com.ralrino;

/**
 * The part of the settings config a provider may hand over later than getConfig; a provider
 * with nothing to add returns null.
 */
public class LazySettingsConfig {
}
