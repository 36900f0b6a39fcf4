/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.bytedance.ralrino.stub;

import android.support.v4.content.FileProvider;

public class AgentWebFileProvider extends FileProvider {
}
