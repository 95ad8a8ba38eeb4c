/*
 * Subclasses the support FileProvider without adding or changing any behaviour.
 */
package com.mivorio.dev683420.app819535;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider{

}
