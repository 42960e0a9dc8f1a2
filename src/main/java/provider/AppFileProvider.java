/*
 * FileProvider subclass with no added behaviour, so the app has its own provider class.
 */
package provider;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {}
