package com.ralrino;

/**
 * Tells the framework's stub components (com.bytedance.mira.stub.*, declared in the host manifest) from any
 * other component.
 */
public final class ComponentChecker {
    private static final String STUB_PACKAGE_PREFIX = "com.bytedance.mira.stub.";

    private ComponentChecker() {
    }

    public static boolean isStubComponent(String className) {
        return className != null && className.startsWith(STUB_PACKAGE_PREFIX);
    }
}
