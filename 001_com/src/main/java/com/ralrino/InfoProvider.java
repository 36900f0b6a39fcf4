package com.ralrino;

import java.util.Map;

/**
 * Gives extra info to add to a crash report of the given scene, or null for none.
 */
public interface InfoProvider {
    Map<? extends String, ? extends String> provideInfo(InfoScene infoScene);
}
