/*
 * Wraps a File in the SimpleResource base from the resource package, adding nothing.
 */
package app.loader;

import java.io.File;

import resource.SimpleResource;

public class FileFetcher extends SimpleResource<File> {

    public FileFetcher(File value) {
        super(value);
    }
}
