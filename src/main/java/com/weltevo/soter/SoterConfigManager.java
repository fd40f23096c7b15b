/*
 * Keeps the SDK runtime's internal and service URLs in step with values held in preferences, and
 * bundles static helpers for hashing, files, zip extraction and Parcel serialization. loadConfig
 * reads the stored URLs through weakly held preferences and context, pushes them into the runtime,
 * and schedules delayed update tasks when a pending value differs from the current one.
 * verifyServiceUrl builds a signed POST and blocks its caller on a lock until the HTTP listener
 * releases it. writeObject and readObject share one tagged Parcel layout, so both must walk
 * values, map entries and declared fields in the same order. The remaining static methods use none
 * of the instance state.
 */
package com.weltevo.soter;

import android.content.Context;
import android.os.Parcel;

import com.weltevo.soter.common.RequestSigner;
import com.weltevo.soter.ext.httpnetwork.HttpPolicy;
import com.weltevo.soter.ext.httpnetwork.HttpRequest;
import com.weltevo.soter.ext.httpnetwork.IHttpListener;
import com.weltevo.soter.ext.httpnetwork.IHttpNetworker;
import com.weltevo.soter.ext.httpnetwork.IHttpTask;
import com.weltevo.soter.ext.perferences.IPerferencesListener;
import com.weltevo.soter.ext.perferences.ISoterPerferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.Scheduler;

/**
 * Instances hold only weak references to the context, preferences and networker, so they never
 * keep those objects alive; both instance methods dereference them at call time.
 */
public class SoterConfigManager {

    /**
     * Preference keys for the URLs currently in use; loadConfig reads both with an empty-string
     * default.
     */
    String internalUrlKey = "bhkeshurkajfesfer";
    String serviceUrlKey = "gdvhcjeuhfarsdfe";
    /**
     * Keys for pending replacement URLs; the change listener is registered on these two keys only,
     * not on the current-URL keys.
     */
    String internalUrlChangedKey = "ensafuhrgbjasfeut23894aef";
    String serviceUrlChangedKey = "uehasisue894ehiafe";
    WeakReference<ISoterPerferences> preferencesRef;
    /**
     * Created once per instance and passed to both registerChangedListener calls, so one listener
     * object serves both pending keys.
     */
    private IPerferencesListener preferencesListener;
    WeakReference<SoterContext> contextRef;
    /**
     * Only verifyServiceUrl uses the networker, and it treats a collected reference as a failed
     * check.
     */
    private WeakReference<IHttpNetworker> networkerRef;

    /**
     * Captures the preferences and networker the context holds at construction; objects the
     * context returns later are not seen.
     */
    public SoterConfigManager(SoterContext contextRef) {
        this.contextRef = new WeakReference<>(contextRef);
        this.preferencesRef = new WeakReference(contextRef.getSoterPerferences());
        this.networkerRef = new WeakReference(contextRef.getHttpNetworker());
        this.preferencesListener = new ConfigChangeListener(this);
    }

    /**
     * Needs the preferences and context still reachable, since each get() result is used directly.
     * Example: stored service URL "a" with pending "b" schedules a ServiceUrlUpdateTask for "b" in
     * 30 seconds, while a pending "a" or an empty pending value schedules nothing.
     */
    public final void loadConfig() {
        // Registration happens on every call, so calling loadConfig again registers the same
        // listener object again.
        preferencesRef.get().registerChangedListener(internalUrlChangedKey, preferencesListener);
        preferencesRef.get().registerChangedListener(serviceUrlChangedKey, preferencesListener);

        String internal_url = preferencesRef.get().getValue(internalUrlKey, "");
        if (!internal_url.isEmpty()) {
            // Only a non-empty stored value replaces the runtime's URL; an empty result leaves
            // whatever the runtime already has.
            contextRef.get().getRuntime().setInternalServiceUrl(internal_url);
        }

        String service_url = preferencesRef.get().getValue(serviceUrlKey, "");
        if (!service_url.isEmpty()) {
            contextRef.get().getRuntime().setServiceUrl(service_url);
        }

        String changed_internal_url = preferencesRef.get().getValue(internalUrlChangedKey, "");
        String changed_service_url = preferencesRef.get().getValue(serviceUrlChangedKey, "");
        // Compared with the value just read from the current-URL key, so a pending URL that was
        // already applied does not trigger an update.
        if (!changed_internal_url.isEmpty() && !changed_internal_url.equals(internal_url)) {
            // The task gets this manager and the pending URL, and is handed to the shared
            // Scheduler with a 30-second delay.
            Scheduler.getInstance().scheduleOnce(new InternalUrlUpdateTask(this, changed_internal_url), 30L, TimeUnit.SECONDS);
        }
        if (!changed_service_url.isEmpty() && !changed_service_url.equals(service_url)) {
            Scheduler.getInstance().scheduleOnce(new ServiceUrlUpdateTask(this, changed_service_url), 30L, TimeUnit.SECONDS);
        }

    }

    /**
     * Posts a signed, encoded body to url and waits on workLock, then returns the flag
     * HttpResponseListener shares through the one-element result array. Returns false without
     * sending when the networker has been collected, and false when the wait is interrupted;
     * result[0] stays false unless the listener sets it.
     */
    final boolean verifyServiceUrl(String url) {
        final Object workLock = new Object();
        // A one-element array lets the listener write the outcome back, since a local boolean
        // cannot be assigned from another object.
        final boolean[] result = {false};
        final RequestSigner signer = new RequestSigner("10000");
        // The signer must be initialised with context, package name and version before
        // getSignature is read; its output becomes the request body.
        signer.init(contextRef.get().getContext(), contextRef.get().getPackageName(), contextRef.get().getVersion());
        String json_body = signer.getSignature();
        // The header added below labels these encoded bytes as gzip content.
        byte[] compressed = RequestSigner.encode(json_body.getBytes(), "123098".getBytes());
        HttpRequest request = new HttpRequest();
        request.setUrl(url)
                .setBytesBody(compressed)
                .addHeader("Content-Encoding", "gzip")
                .setMethod(HttpRequest.RequestMethod.POST);

        HttpPolicy policy = new HttpPolicy();
        policy.setNetworkType(4094).setEnableEncrypt(true);
        IHttpListener listener = new HttpResponseListener(this, workLock, result);

        // Checked only after the request and listener are built; a collected networker ends the
        // call before any task is created.
        IHttpNetworker networker = networkerRef.get();
        if (networker == null) {
            return false;
        }

        IHttpTask task = networker.create(request, policy);
        task.addListener(listener);

        try {
            // Started under the lock, so the listener's notify cannot come before the wait.
            synchronized (workLock) {
                task.start();
                // The wait has no timeout, so the calling thread stays blocked until the lock is
                // notified or the thread is interrupted.
                workLock.wait();
            }
        } catch (InterruptedException e) {
            // Interruption is printed and reported as a failed verification.
            e.printStackTrace();
            return false;
        }

        return result[0];
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns 32 lowercase hex digits; any
     * exception, such as a missing or unreadable file, yields the empty string.
     */
    public static String fileMd5(String strFile) {
        String value = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            InputStream inputStream = new FileInputStream(strFile);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            inputStream.close();

            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negatives are shifted into 0-255 and values below 16
                // get a leading zero: byte -1 becomes 255, written "ff", and byte 10 is written
                // "0a".
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * string md5
     */
    public static String stringMd5(String str) {
        // A null argument returns the empty string instead of throwing; otherwise the
        // platform-default-charset bytes are hashed and formatted as in fileMd5.
        if (str == null) {
            return "";
        }
        String value = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            value = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return value;
    }

    /**
     * Masks with 0xFF to reach the same 0-255 value that stringMd5 gets by adding 256, then pads
     * single digits; isUpperCase changes only the letters a-f. Unlike the other digest helpers, a
     * missing MD5 provider becomes a RuntimeException.
     */
    public static String bytesMd5(final byte[] input, boolean isUpperCase) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(input);
            byte[] resultByteArray = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aResultByteArray : resultByteArray) {
                String thisHex = Integer.toHexString(0xFF & aResultByteArray);
                if (isUpperCase) {
                    thisHex = thisHex.toUpperCase();
                }
                if (thisHex.length() == 1) {
                    sb.append("0");
                }
                sb.append(thisHex);
                sb.append("");
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Rejects only null; empty strings, arrays or collections pass.
     */
    public static void checkParamNotNull(Object input) {
        if (input == null) {
            throw new InvalidParameterException("xeva error: please check param");
        }
    }

    /**
     * Appends obj in the tagged layout readObject expects: an int 0 header when the parcel is at
     * position 0, then per value one tag int, 3 for null, 1 for a supported type followed by its
     * type code and payload, 4 for an enum with class and constant names, 2 for any other object
     * with its class name and each declared field written recursively. Example: on an empty
     * parcel, writeObject(p, null) writes 0 then 3.
     */
    public static void writeObject(Parcel parcel, Object obj) {
        if (parcel == null) {
            return;
        }

        // The header is tied to position 0, so appending to a parcel that already holds data adds
        // none, and readObject skips a header only when it starts reading at position 0.
        if (parcel.dataPosition() == 0) {
            ensureParcelCapacity(parcel, 4);
            parcel.writeInt(0);
        }


        if (obj == null) {
            ensureParcelCapacity(parcel, 4);
            parcel.writeInt(3);
            return;
        }

        if (isSupportedType(obj)) {
            ensureParcelCapacity(parcel, 4);

            parcel.writeInt(1);
            if (obj != null) {
                // The type code is the hash of the lowercased runtime class name, matched against
                // the constants in isSupportedTypeCode; readValueOfType switches on the same
                // constants, so a changed constant must change in all three places.
                int hashCode = obj.getClass().getName().toLowerCase().hashCode();
                if (isSupportedType(hashCode)) {
                    parcel.writeInt(hashCode);
                }
                switch (hashCode) {
                    case 399748528: // long
                        ensureParcelCapacity(parcel, Long.SIZE / 8);
                        parcel.writeLong((long) obj);
                        break;
                    case -1319843724: // boolean
                        ensureParcelCapacity(parcel, 8);
                        // Booleans go through writeValue, which adds the Parcel's own type marker,
                        // so the read side must use readValue to consume it.
                        parcel.writeValue(obj);
                        break;
                    case 573496714: // int
                        ensureParcelCapacity(parcel, Integer.SIZE / 8);
                        parcel.writeInt((int) obj);
                        break;
                    case -498327128: // float
                        ensureParcelCapacity(parcel, Float.SIZE / 8);
                        parcel.writeFloat((float) obj);
                        break;
                    case 1677420037: // double
                        ensureParcelCapacity(parcel, Double.SIZE / 8);
                        parcel.writeDouble((double) obj);
                        break;
                    case 398507100: // byte
                        ensureParcelCapacity(parcel, Byte.SIZE / 8);
                        parcel.writeByte((byte) obj);
                        break;
                    case 403185623: // LinkedList
                        List list = (LinkedList) obj;
                        // The element count comes first and each element is a full tagged value,
                        // so nested lists and maps recurse with no extra framing.
                        parcel.writeInt(list.size());
                        for (Object object : list) {
                            writeObject(parcel, object);
                        }
                        break;
                    case 2919: // byte[]
                        byte[] data = (byte[]) obj;
                        ensureParcelCapacity(parcel, data.length);
                        // writeByteArray stores a length prefix before the bytes, which
                        // createByteArray uses to rebuild the array on the read side.
                        parcel.writeByteArray(data);
                        break;

                    case -1204962379: // Map
                        Map map = (Map) obj;
                        Set keySet = map.keySet();
                        Iterator iterator = keySet.iterator();
                        // The size precedes the entries, each written as a tagged key then a
                        // tagged value in key-set iteration order; readValueOfType rebuilds them
                        // into a LinkedHashMap in that order.
                        parcel.writeInt(map.size());
                        while (iterator.hasNext()) {
                            Object key = iterator.next();
                            Object value = map.get(key);
                            writeObject(parcel, key);
                            writeObject(parcel, value);
                        }
                        break;
                    case 2111392325: // String
                        String str = (String) obj;
                        ensureParcelCapacity(parcel, str.getBytes().length);
                        parcel.writeString(str);
                        break;
                    case 110459540: // Parcel
                        Parcel p = (Parcel) obj;
                        ensureParcelCapacity(parcel, p.dataSize());
                        // A nested Parcel is stored as its marshalled bytes and read back by
                        // unmarshalling them into a parcel from Parcel.obtain().
                        parcel.writeByteArray(p.marshall());
                        break;
                    default:
                        parcel.writeInt(3);
                        break;
                }
            }
        } else {

            // Enums are stored by class name and toString() text, so reading needs the class on
            // the class path and a constant whose name equals that text.
            if (obj.getClass().isEnum()) {
                ensureParcelCapacity(parcel, 4);
                parcel.writeInt(4);
                parcel.writeString(obj.getClass().getName());
                parcel.writeString(obj.toString());
                return;
            }

            // getDeclaredFields returns only fields declared by the runtime class, not inherited
            // ones, and the reader assigns values to fields by their position in this same array.
            Field[] fields = obj.getClass().getDeclaredFields();
            Object value = null;
            ensureParcelCapacity(parcel, 4);
            parcel.writeInt(2);
            parcel.writeString(obj.getClass().getName());
            for (int i = 0; i < fields.length; i++) {
                try {
                    fields[i].setAccessible(true);
                    value = fields[i].get(obj);
                    // Probing for a no-argument constructor turns a nested object lacking one into
                    // NoSuchMethodException, so it is written as a null record instead of a tag 2
                    // record.
                    if (value != null && !isSupportedType(value)) {
                        value.getClass().getDeclaredConstructor();
                    }
                    writeObject(parcel, value);
                    fields[i].setAccessible(false);
                } catch (IllegalAccessException | NoSuchMethodException e) {
                    value = null;
                    writeObject(parcel, value);
                }
            }
        }
    }

    /**
     * Reads one tagged value written by writeObject, discarding the header int when starting at
     * position 0. Throws RuntimeException once the position reaches dataSize; list, map and field
     * reads recurse through here, so a truncated parcel fails the same way.
     */
    public static Object readObject(Parcel parcel) throws RuntimeException {
        if (parcel == null) {
            return null;
        }

        if (parcel.dataPosition() == 0) {
            parcel.readInt(); // 丢弃首次写入的头
        }

        if (parcel.dataPosition() >= parcel.dataSize()) {
            throw new RuntimeException("reach to end");
        }

        int flag = parcel.readInt();
        return readValueOfType(parcel, flag);
    }

    /**
     * Tag 3, any unknown tag and an unknown type code all give null. For tag 2 the class is built
     * with its no-argument constructor and each declared field, in order, receives one readObject
     * value; a missing class or failed instantiation prints the error and returns null.
     */
    private static Object readValueOfType(Parcel parcel, int flag) {
        int hashCode = 0;
        Object obj = null;
        switch (flag) {
            case 3:
                break;
            case 1:
                hashCode = parcel.readInt();
                switch (hashCode) {
                    case 399748528: // long
                        obj = parcel.readLong();
                        break;
                    case -1319843724: // boolean
                        obj = parcel.readValue(boolean.class.getClassLoader());
                        break;
                    case 573496714: // int
                        obj = parcel.readInt();
                        break;
                    case -498327128: // float
                        obj = parcel.readFloat();
                        break;
                    case 1677420037: // double
                        obj = parcel.readDouble();
                        break;
                    case 398507100: // byte
                        obj = parcel.readByte();
                        break;
                    case 403185623: // LinkedList
                        int size = parcel.readInt();
                        List<Object> arrayList = new LinkedList<>();
                        for (int i = 0; i < size; i++) {
                            arrayList.add(readObject(parcel));
                        }
                        obj = arrayList;
                        break;
                    case 2919: // byte[]
                        byte[] data = parcel.createByteArray();
                        obj = data;
                        break;
                    case 2111392325: // String
                        obj = parcel.readString();
                        break;
                    case -1204962379: // Map
                        int mapSize = parcel.readInt();
                        Map<Object, Object> map = new LinkedHashMap<>();
                        for (int i = 0; i < mapSize; i++) {
                            Object key = readObject(parcel);
                            Object value = readObject(parcel);
                            map.put(key, value);
                        }
                        obj = map;
                        break;
                    case 110459540: // Parcel
                        byte[] pData = parcel.createByteArray();
                        Parcel p = Parcel.obtain();
                        p.unmarshall(pData, 0, pData.length);
                        obj = p;
                        break;
                }
                break;
            case 2:
                String className = parcel.readString();
                try {
                    Class<?> claz = Class.forName(className);
                    Object object = claz.newInstance();
                    Field[] fields = object.getClass().getDeclaredFields();
                    for (int i = 0; i < fields.length; i++) {
                        Object value = readObject(parcel);
                        try {
                            fields[i].setAccessible(true);
                            fields[i].set(object, value);
                            fields[i].setAccessible(false);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    return object;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                String enumClassName = parcel.readString();
                String value = parcel.readString();
                try {
                    Class<? extends Enum> enumClass = (Class<? extends Enum>) Class.forName(enumClassName);
                    // Enum.valueOf throws IllegalArgumentException when no constant has the stored
                    // name; only a missing class is caught here.
                    Enum enumInstance = Enum.valueOf(enumClass, value);
                    return enumInstance;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        return obj;
    }

    /**
     * Free space is capacity minus dataSize, and growth adds 4 bytes beyond the need: capacity 16,
     * size 14 and need 4 leave 2 free, so the capacity becomes 24.
     */
    private static void ensureParcelCapacity(Parcel parcel, int needSpace) {
        if (parcel.dataCapacity() - parcel.dataSize() < needSpace) {
            int currentCapcity = parcel.dataCapacity();
            parcel.setDataCapacity(currentCapcity + needSpace + 4);
        }
    }

    /**
     * Any class whose lowercased name hashes to one of the listed codes counts as supported.
     */
    private static boolean isSupportedType(Object obj) {
        int hashCode = obj.getClass().getName().toLowerCase().hashCode();
        return isSupportedTypeCode(hashCode);
    }

    /**
     * writeObject and readValueOfType switch on these same codes; a code added here but not there
     * reaches writeObject's default branch.
     */
    private static boolean isSupportedTypeCode(int hashCode) {
        switch (hashCode) {
            case 399748528: // long
                return true;
            case -1319843724: // boolean
                return true;
            case 573496714: // int
                return true;
            case -498327128: // float
                return true;
            case 1677420037: // double
                return true;
            case 398507100: // byte
                return true;
            case 403185623: // LinkedList
                return true;
            case 2919: // byte[]
                return true;
            case 2111392325: // String
                return true;
            case -1204962379: // Map
                return true;
            case 110459540: // Parcel
                return true;
        }
        return false;
    }

    /**
     * Returns false when the destination's parent directory does not exist or any open, read or
     * write step throws; an existing file is overwritten, not appended to.
     */
    public static boolean copyAssetToFile(Context context, String assetsPath, String desPath) {
        File desFile = new File(desPath);
        if (!desFile.getParentFile().exists()) {
            return false;
        }
        try {
            InputStream is = context.getAssets().open(assetsPath);
            desFile.createNewFile();
            OutputStream os = new FileOutputStream(desFile, false);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
            os.close();
            is.close();
            return true;
        } catch (Exception E) {
            return false;
        }
    }

    /**
     * Appends "(n)" before the last dot and retries while the name exists, building on the
     * already-suffixed name: if "a.txt" and "a(1).txt" exist, the next try is "a(1)(2).txt". A
     * name without a dot gets the suffix at the end, so "data" becomes "data(1)".
     */
    private static String buildUniqueFilePath(String parentPath, String filename, int nameIndex) throws
            IOException {
        File destFile = new File(parentPath + File.separator + filename);

        if (destFile.exists()) {
            String suffix = "";
            int idx = filename.lastIndexOf(".");
            if (idx >= 0) {
                suffix = filename.substring(idx);
                filename = filename.substring(0, idx);
            }
            filename = filename + "(" + nameIndex + ")" + suffix;

            nameIndex++;
            return buildUniqueFilePath(parentPath, filename, nameIndex);
        }

        return destFile.getAbsolutePath();
    }

    /**
     * Throws IOException when the path ends in a separator or its parent directory is missing;
     * otherwise numbering starts at 1 and the result is an absolute path that did not exist when
     * checked.
     */
    public static String getUniqueFilePath(String desFile) throws IOException {
        File destFile = new File(desFile);

        if (desFile.endsWith(File.separator)) {
            throw new IOException(desFile + " is a directory!");
        }

        File parentFile = destFile.getParentFile();
        if (!parentFile.exists()) {
            throw new IOException("Directory " + parentFile.getAbsolutePath() + " is not exist!");
        }

        return buildUniqueFilePath(parentFile.getAbsolutePath(), destFile.getName(), 1);
    }

    //readfile
    public static byte[] readFileBytes(String path) {
        // Reads the whole file into memory in 1 KB chunks; an IOException while opening or reading
        // returns null. toByteArray still works after bos.close() because closing a
        // ByteArrayOutputStream has no effect.
        int bytes_read = 0;
        ByteArrayOutputStream bos = null;
        byte[] buffer = new byte[1024];
        FileInputStream inputStream = null;
        try {
            bos = new ByteArrayOutputStream();
            inputStream = new FileInputStream(path);

            while ((bytes_read = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, bytes_read);
            }

        } catch (IOException e) {
            return null;
        } finally {


            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    new StringBuilder("readFile: inputStream ").append(e.toString());
                }
            }

            try {
                bos.close();
            } catch (IOException e) {
                new StringBuilder("readFile: bos ").append(e.toString());
            }
        }
        return bos.toByteArray();
    }

    public static File getFilesDirectory(Context context) {
        File file = context.getFilesDir();
        // Falls back to new File("") when getFilesDir returns null, so callers never receive null.
        return file == null ? new File("") : file;
    }

    /**
     * Deletes children depth-first and stops at the first failure, returning false and leaving the
     * rest of the tree; a plain file or emptied directory is removed by the final delete.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] fileList = file.list();
            for (int i = 0; i < fileList.length; i++) {
                if (!deleteRecursively(new File(file, fileList[i]))) {
                    return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * file sha-256
     */
    public static String fileSha256(String strFile) {
        // Same chunked read and hex formatting as fileMd5 but with SHA-256, giving 64 hex digits;
        // any failure returns the empty string.
        String value = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            InputStream inputStream = new FileInputStream(strFile);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            while ((numRead = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, numRead);
            }
            inputStream.close();

            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * string sha-256
     */
    public static String stringSha256(String str) {
        // Null gives the empty string; otherwise the default-charset bytes are hashed and written
        // as 64 lowercase hex digits.
        if (str == null) {
            return "";
        }
        String value = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes());
            byte[] b = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                int i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(i));
            }
            value = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return value;
    }

    /**
     * Escapes only bytes with the high bit set, as '%' plus lowercase hex, and copies every ASCII
     * byte unchanged, '%' included. Escaped bytes are at least 0x80, so each always yields two
     * digits. Example with UTF-8 as default charset: "é" is 0xC3 0xA9 and becomes "%c3%a9", while
     * "a b" stays "a b".
     */
    public static String encodeNonAsciiBytes(String text) {
        if (text == null || text.equals("")) {
            return "";
        }

        try {
            StringBuffer sb = new StringBuffer();
            byte[] bytes = text.getBytes();

            for (byte b : bytes) {
                if ((b & 0x80) != 0) {
                    sb.append('%');
                    sb.append(Integer.toHexString(0xFF & b));
                } else {
                    sb.append((char) b);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Extracts every entry under outputPath, creating it if needed, and returns false on any
     * exception, possibly after some files were already written.
     */
    public static boolean unzipFile(String zipFilePath, String outputPath) {
        try {
            File zipFile = new File(zipFilePath);
            ZipFile zf = new ZipFile(zipFile);
            File outputFile = new File(outputPath);
            if (outputFile.exists() == false) {
                outputFile.mkdirs();
            }
            final int BUFF_SIZE = 8192;
            byte buffer[] = new byte[BUFF_SIZE];
            InputStream input;
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                input = zf.getInputStream(entry);
                String filename = outputFile + File.separator + entryName;
                // skip entries that would land outside the output directory
                if (!new File(filename).getCanonicalPath().startsWith(outputFile.getCanonicalPath() + File.separator)) {
                    input.close();
                    continue;
                }
                // A directory entry such as "dir/" gives a path ending in '/', so the parent
                // computed here is that directory itself; it is created, and the isDirectory check
                // then skips the entry instead of opening it as a file.
                if (filename.contains("/")) {
                    File parent = new File(filename.substring(0, filename.lastIndexOf("/")));
                    if (parent.exists() == false) {
                        parent.mkdirs();
                    }
                    File subFile = new File(filename);
                    if (subFile.isDirectory()) {
                        continue;
                    }
                }
                // An existing file at the same path is overwritten.
                FileOutputStream fout = new FileOutputStream(filename);
                int len;
                while ((len = input.read(buffer)) != -1) {
                    fout.write(buffer, 0, len);
                }
                input.close();
                fout.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns first unless it is null; when both are null the result is null.
     */
    public static Object firstNonNull(Object first, Object second) {
        return first == null ? second : first;
    }

}
