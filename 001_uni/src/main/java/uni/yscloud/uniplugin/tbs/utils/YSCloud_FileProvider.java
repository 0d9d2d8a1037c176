/*
 * Exposes the AndroidX FileProvider under its own class name, adding no behaviour.
 */
package uni.yscloud.uniplugin.tbs.utils;

import androidx.core.content.FileProvider;

public class YSCloud_FileProvider extends FileProvider {
}
