package org.ixrolio.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.net.URL;

public class ResourceUtil
{
    /**
     * A "classpath:" location names a resource path on the class loader; "classpath:" alone is the
     * classpath root directory.
     */
    public static File getFile(String location) throws FileNotFoundException
    {
        String path = location.replaceFirst("^classpath:/?", "");
        URL url = ResourceUtil.class.getClassLoader().getResource(path);
        try
        {
            if (url != null)
            {
                return new File(url.toURI());
            }
        }
        catch (URISyntaxException | IllegalArgumentException ex)
        {
            // a resource inside a jar is no file
        }

        throw new FileNotFoundException("Unable to resolve file for: " + location);
    }
}
