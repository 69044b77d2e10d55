/*
 * Subclasses the AndroidX FileProvider without adding any behaviour.
 */
package io.velbevio;

import androidx.core.content.FileProvider;

public final class VelbevioFileProvider extends FileProvider {
}
