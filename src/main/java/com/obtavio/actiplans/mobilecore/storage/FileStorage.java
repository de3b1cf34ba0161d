/*
 * Base for the file stores. It turns an object into JSON with the shared Gson from Core and writes
 * it to a file, and it reads a file back into the declared type. Subclasses supply the file name,
 * or call the package-private overloads that take an explicit File. Reads and writes go straight
 * to disk each time, with no caching.
 */
package com.obtavio.actiplans.mobilecore.storage;

import com.obtavio.actiplans.mobilecore.Core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;

/**
 * This class responsible for deserialization and serialization of stored object.
 */
public abstract class FileStorage<T> {

    protected String pathDir;
    /**
     * A runtime Type instead of a Class, so generic targets such as List<LeaveType> can be
     * deserialized.
     */
    protected Type type;

    public FileStorage(String pathDir, Type type) {
        this.pathDir = pathDir;
        this.type = type;
    }

    /**
     * Deleting a file that does not exist is silently ignored, because File.delete just returns
     * false.
     */
    public void deleteStorage() {
        new File(getFullFileNameStorage()).delete();
    }

    protected String getFullFileNameStorage() {
        return pathDir + "/" + getFileName();
    }

    protected abstract String getFileName();

    /**
     * Returns null when the file is missing, so subclasses that want a non-null default check for
     * that case.
     */
    T getObject(File file) {
        T obj = null;
        if (file.exists()) {
            obj = Core.getGson().fromJson(readStringFromFile(file), type);
        }
        return obj;
    }

    public T getObject() {
        return getObject(new File(getFullFileNameStorage()));
    }

    /**
     * Replaces the whole file with the JSON of obj.
     */
    void saveObject(T obj, File file) {
        String stringObj = Core.getGson().toJson(obj);
        writeStringToFile(stringObj, file);
    }

    public void saveObject(T obj) {
        saveObject(obj, new File(getFullFileNameStorage()));
    }

    /**
     * Joins lines without separators, so line breaks are dropped; JSON stays parseable as long as
     * no string value contained a raw newline.
     */
    private String readStringFromFile(File file) {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void writeStringToFile(String stringToWrite, File file) {
        // FileWriter truncates the file and writes in the platform default charset.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(stringToWrite);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
