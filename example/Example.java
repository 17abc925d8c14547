/*
 * Runs a round trip through the store API. It writes a template and a JSON record into a directory
 * store, lists them and reads them back, then fills the template with a value from the record. It
 * then copies the whole store into a zip store and reports the zip's entry count. Deletion of the
 * zip file is turned off before the store is closed, so the printed zip path still exists
 * afterwards.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.ixrolio.store.AbstractZipDirectoryStore;
import org.ixrolio.store.DirectoryStore;
import org.ixrolio.store.ZipFileStore;
import org.ixrolio.token.LegacyTokenEngine;
import org.ixrolio.util.FileSystemUtil;
import org.ixrolio.util.ObjectGUID;
import org.ixrolio.util.StreamUtil;
import org.ixrolio.util.TempFileUtil;
import org.ixrolio.util.ZipUtil;

/**
 * Writes two files into a folder (the first argument, or a new temp folder), lists and reads them,
 * fills a template and packs the folder into a zip.
 */
public class Example
{
    public static void main(String[] args) throws Exception
    {
        // Without an argument, a fresh folder named by a random id is made below the temp folder,
        // so repeated runs don't collide.
        File folder = args.length > 0 ? new File(args[0]) : TempFileUtil.createTempDirectory(ObjectGUID.create());

        DirectoryStore store = new DirectoryStore(folder);
        store.init();
        store.write("greeting.txt", "text/plain", new ByteArrayInputStream("Hello, {name}!".getBytes(StandardCharsets.UTF_8)));
        store.write("data/person.json", "application/json", new ByteArrayInputStream("{\"name\": \"Ada\"}".getBytes(StandardCharsets.UTF_8)));
        System.out.println("Wrote 2 files into " + folder.getAbsolutePath());
        System.out.println("Files: " + store.match("/", "*", true));

        String template = StreamUtil.copy(store.getStream("greeting.txt"), "utf-8");
        // The name read here, "Ada", is passed as the model value for the template's {name} token.
        String name = store.getObject("data/person.json").get("name").asText();
        System.out.println("Template: " + template + " (" + store.getContentType("greeting.txt") + ", " + store.getLength("greeting.txt") + " bytes)");
        System.out.println("Filled: " + new LegacyTokenEngine().apply(template, Map.<String, Object>of("name", name)));

        AbstractZipDirectoryStore zip = (AbstractZipDirectoryStore) ZipUtil.buildStore(ZipFileStore.TYPE);
        zip.init();
        // copy matches every file from "/" recursively and writes each into the zip store under
        // the same path, keeping its content type.
        FileSystemUtil.copy(store, zip, true);
        File target = zip.getTarget();
        // The target is fetched and deletion is switched off before close(), so the zip file
        // survives for validateZip below.
        zip.setDeleteZipFileOnClose(false);
        zip.close();
        System.out.println("Packed " + ZipUtil.validateZip(target).getCount() + " files into " + target.getAbsolutePath());
    }
}
