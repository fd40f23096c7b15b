/*
 * Converts objects to and from JSON text by reflecting over each class's declared fields, and also
 * keeps one id per device. toJson passes the object to fillJson, which writes plain values through
 * writeJsonValue and recurses into other objects. fromJsonClass builds an instance with the
 * no-argument constructor and fills its fields through readJsonValue or through recursion. A type
 * counts as plain by the hash code of its lower-cased class name, and isPlainTypeHash,
 * readJsonValue and writeJsonValue switch on the same eighteen hashes. getDeviceGuid uses no
 * mapper state: it reads, copies back or creates an id across two system settings and a file on
 * external storage.
 */
package com.weltevo.soter.common;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weltevo.soter.SoterConfigManager;
import android.support.v4.content.PermissionChecker;

public class JsonMapper {
    /**
     * When true, a field is considered only if it carries JsonField, and that annotation's flags
     * can still skip it for writing or for reading. When false, every declared field is
     * considered.
     */
    private boolean annotationOnly = false;

    /**
     * Looks for the id in order: the setting under the fixed key, then the setting under stringMd5
     * of that key, then the file. A value found in a later place is copied back into the earlier
     * places. If none holds a value, a new id is made by passing a random UUID through bytesMd5,
     * and it is stored in all three places. Example: if only the file has an id, both settings are
     * written from it and it is returned.
     */
    public static String getDeviceGuid( Context context )
    {
        ContentResolver contentResolver = context.getContentResolver();
        String guid = null;
        // Without a content resolver both settings are skipped, and the file becomes the first
        // source.
        if ( contentResolver != null ) {
            guid = Settings.System.getString( contentResolver, "lkjihunkjdiueds" );
            if ( TextUtils.isEmpty(guid) ) {
                String default_uid = SoterConfigManager.stringMd5("lkjihunkjdiueds");
                guid = Settings.System.getString(context.getContentResolver(), default_uid);
                // A value found under the derived key is copied to the fixed key and to the file,
                // so the next call finds it at the first step.
                if (!TextUtils.isEmpty(guid)) {
                    writeSetting(context, "lkjihunkjdiueds", guid);
                    writeGuidFile(guid);
                }
            }
        }

        // readGuidFile returns "" on any failure, so a missing or unreadable file also falls
        // through to creating a new id here.
        if ( TextUtils.isEmpty(guid) ) {
            guid = readGuidFile();
            if ( !TextUtils.isEmpty(guid) ) {
                writeSetting(
                        context,
                        SoterConfigManager.stringMd5("lkjihunkjdiueds"),
                        guid
                        );
                writeSetting( context, "lkjihunkjdiueds", guid );
            }
        }

        // This point is reached only when all three sources were empty, so the new id replaces
        // nothing that was stored.
        if (guid == null || TextUtils.isEmpty(guid) ) {
            guid = UUID.randomUUID().toString();
            guid = SoterConfigManager.bytesMd5( guid.getBytes(), true );
            String default_uid = SoterConfigManager.stringMd5("lkjihunkjdiueds");
            writeSetting(context, default_uid, guid);
            writeSetting(context, "lkjihunkjdiueds", guid);
            writeGuidFile(guid);
        }
        return guid;
    }

    /**
     * Stores nothing unless WRITE_SETTINGS is granted, and it swallows every exception, so callers
     * never learn whether the value was saved. getDeviceGuid returns the id either way.
     */
    private static void writeSetting( Context context, String name,String value )
    {
        try {
            if ( PermissionChecker.PERMISSION_GRANTED != PermissionChecker.checkSelfPermission( context, "android.permission.WRITE_SETTINGS" ) ) {
                return;
            }
            Settings.System.putString(context.getContentResolver(), name, value);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the ".guid" file in the external storage root and joins its lines with no separator.
     * Any exception, including a missing file, yields the empty string.
     */
    private static String readGuidFile() {
        String res = "";
        File file = new File( Environment.getExternalStorageDirectory(), ".guid" );
        try {
            FileReader f = new FileReader( file );
            BufferedReader bf = new BufferedReader( f );
            StringBuilder sb = new StringBuilder();
            while ( true ) {
                String line = bf.readLine();
                if ( line == null ) {
                    break;
                }
                sb.append(line);
            }
            bf.close();
            res = sb.toString();
        } catch ( Exception e ) {
        }
        return res;
    }

    /**
     * Overwrites the file with the id alone, since append is false. The parent directory is
     * created first, and any failure is ignored.
     */
    private static void writeGuidFile( String guid ) {
        File file = new File( Environment.getExternalStorageDirectory(), ".guid" );
        try {
            File dir = new File( file.getParent() );
            dir.mkdirs();
            FileWriter f = new FileWriter( file, false );
            f.write( guid );
            f.flush();
            f.close();
        } catch ( IOException e ) {
        } catch ( Exception e ) {
        }
    }

    public JsonMapper( boolean annotationOnly )
    {
        this.annotationOnly = annotationOnly;
    }

    /**
     * Always returns object text: a null obj gives "{}", and any field whose read or write throws
     * is left out.
     */
    public String toJson( Object obj )
    {
        JSONObject json = new JSONObject();
        this.fillJson(json, obj);
        return json.toString();
    }

    public String toJsonString (Object obj )
    {
        return this.toJson(obj);
    }

    /**
     * When sysType is parameterized and isPlainClass accepts its raw class, the value is written
     * under a temporary "obj" key and only that member's text is returned, so the result may be an
     * array or a bare value. Every other type goes through toJson. Example: a null src makes
     * writeJsonValue put nothing, json.get("obj") throws, and null is returned.
     */
    public String toJsonTyped( Object src, Type sysType )
    {
        try {
            String key = "obj";
            if ( sysType instanceof ParameterizedType ) {
                ParameterizedType pt = (ParameterizedType) sysType;
                Class classType = (Class) pt.getRawType();
                if ( isPlainClass(classType) ) {
                    JSONObject json = new JSONObject();
                    this.writeJsonValue( json, key, src );
                    return json.get(key).toString();
                } else {
                    return this.toJson(src);
                }
            } else {
                return this.toJson(src);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Visits only the fields declared on src's own class, not inherited ones, and writes each
     * under its field name. A field whose access, read or write throws is skipped, and the loop
     * goes on to the next field.
     */
    private void fillJson( JSONObject json, Object src )
    {
        if ( src == null ) {
            return;
        }
        Field[] fields = src.getClass().getDeclaredFields();
        for ( int i=0; i<fields.length; ++i ) {
            try {
                fields[i].setAccessible( true );
                Object val = fields[i].get( src );
                String name = fields[i].getName();
                if ( this.annotationOnly ) {
                    JsonField annotation = fields[i].getAnnotation( JsonField.class );
                    if ( annotation == null ) {
                        continue;
                    } else if ( annotation.serializeEnabled() == false ) {
                        continue;
                    }
                }
                // When src is itself an enum, every declared field, including the constants, is
                // written as src.toString() rather than as that field's own value.
                if ( src.getClass().isEnum() ) {
                    writeJsonValue( json, name, src.toString() );
                } else {
                    if ( val instanceof Enum ) {
                        this.writeJsonValue( json, name, ((Enum) val).name() );
                    } else if ( this.isPlainValue(val) ) {
                        this.writeJsonValue( json, name, val );
                    } else {
                        // Every other value becomes a nested object filled by the same walk, one
                        // nesting level per level of object.
                        JSONObject sub = new JSONObject();
                        this.fillJson( sub, val );
                        json.put( name, sub );
                    }
                    fields[i].setAccessible( false );
                }
            } catch ( Exception e ) {
                continue;
            }
        }
    }

    /**
     * Accepts object text or array text. Array text is wrapped as {"obj": array}, so the
     * plain-type path below finds it under "obj". Example: "[1,2]" fails as an object, becomes
     * {"obj":[1,2]}, and readJsonValue reads key "obj" with the full generic type. Null text, a
     * null type, text that is neither form, or any exception yields null.
     */
    public <T> T fromJson( String json, Type sysType )
    {
        if ( json == null ) {
            return null;
        } else if ( sysType == null ) {
            return null;
        }
        JSONObject json1 = null;
        try {
            json1 = new JSONObject( json );
        } catch (JSONException e) {
            try {
                JSONArray array = new JSONArray( json );
                json1 = new JSONObject();
                json1.put( "obj", array );
            } catch (JSONException e1) {
                return null;
            }
        }
        try {
            if ( sysType instanceof ParameterizedType ) {
                ParameterizedType pt = (ParameterizedType) sysType;
                Class<T> classType = (Class<T>)pt.getRawType();
                if ( isPlainClass(classType) ) {
                    String key = "obj";
                    JSONObject json2 = json1;
                    // An object without an "obj" key is itself wrapped under that key, so
                    // readJsonValue always reads the value from "obj".
                    if ( json2.has(key) == false ) {
                        json2 = new JSONObject();
                        json2.put( key, json1 );
                    }
                    return (T) this.readJsonValue( json2, classType, key, sysType );
                } else {
                    // This branch passes the original text, not json1, so array text that reaches
                    // it fails to parse as an object and gives null.
                    return this.fromJsonClass(json, classType);
                }
            } else {
                // A Type that is not a Class makes this cast throw, and the outer catch returns
                // null.
                return this.fromJsonClass(json, (Class)sysType);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates clazz through its no-argument constructor and sets each declared field whose name is
     * a key in the JSON. A missing key, a null result or any exception for one field leaves that
     * field at its constructor value, and the loop continues. Unparsable text, or a class that
     * can't be instantiated, gives null.
     */
    public <T> T fromJsonClass( String json, Class clazz )
    {
        if ( json == null ) {
            return null;
        } else if ( clazz == null ) {
            return null;
        }
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject( json );
        } catch (JSONException e) {
            return null;
        }
        Field[] fields = clazz.getDeclaredFields();
        Object obj;
        try {
            obj = clazz.newInstance();
        } catch ( Exception e ) {
            return null;
        }
        for ( int i=0; i<fields.length; ++i ) {
            try {
                fields[i].setAccessible( true );
                String name = fields[i].getName();
                Class type = fields[i].getType();
                if ( this.annotationOnly ) {
                    JsonField annotation = fields[i].getAnnotation( JsonField.class );
                    if ( annotation == null ) {
                        continue;
                    } else if ( annotation.deserializeEnabled() == false ) {
                        continue;
                    }
                }
                if ( jsonObj.has(name) == false ) {
                    continue;
                }
                Object val;
                if ( type.isEnum() ) {
                    // The enum constant is matched by its exact name. A wrong name throws, and the
                    // catch then skips this field like a missing one.
                    val = Enum.valueOf(type, jsonObj.getString( name ));
                } else if ( isPlainClass(type) ) {
                    // The field's generic type supplies the type arguments that the List and Map
                    // branches of readJsonValue read the element class or value class from.
                    val = this.readJsonValue( jsonObj, type, name, fields[i].getGenericType() );
                } else {
                    // If the value under this name is not a JSON object, getJSONObject throws, and
                    // the field is skipped.
                    String json1 =  jsonObj.getJSONObject( name ).toString();
                    val = this.fromJsonClass( json1, type );
                }
                if ( val == null ) {
                    continue;
                }
                try {
                    fields[i].setAccessible( true );
                    fields[i].set( obj, val );
                    fields[i].setAccessible( false );
                } catch ( IllegalAccessException e ) {
                    e.printStackTrace();
                }
            } catch ( Exception e ) {
            }
        }
        return (T)obj;
    }

    /**
     * Chooses the getter by the hash of the lower-cased class name, matching the hash isPlainClass
     * checked. Values are narrowed to the case's width. Example: in the case that casts to byte, a
     * JSON 300 becomes (byte) 300 = 44. A hash with no case, or any exception outside the map
     * branch, gives null.
     */
    private Object readJsonValue( JSONObject json, Class type, String name, Type sysType )
    {
        String typeName = type.getName();
        try {
            // 按小写类名的hashCode区分类型
            switch ( typeName.toLowerCase().hashCode() ) {
            case 3327612: //long
                return json.getLong( name );	
            case 2111392325:
                return json.getString( name );
            case 398507100:
                return json.get( name );
            case 403185623:
                // Builds a LinkedList whose element class is the first type argument of sysType.
                // If sysType is not a ParameterizedType, the cast throws and null is returned.
                // Plain elements are added as the raw JSON values, and others are rebuilt by
                // fromJsonClass from their text.
                JSONArray jsonArr = json.getJSONArray( name );
                List<Object> retArr = new LinkedList<Object>();
                Type[] types = ((ParameterizedType) sysType).getActualTypeArguments();
                for ( int i=0; i<jsonArr.length(); ++i ) {
                    Class type1 = (Class) types[0];
                    if ( this.isPlainClass(type1) ) {
                        retArr.add( jsonArr.get(i) );
                    } else {
                        retArr.add( this.fromJsonClass( jsonArr.get(i).toString(), type1 ) );
                    }
                }
                return retArr;
            case 399748528:
                return json.getLong( name );
            case 573496714:
            case 104431: //int
                return json.getInt( name );
            case 97526364://float
            case -498327128:
                return (float) json.getDouble( name );
            case 66774590:
                // Works like the list branch above: the element class comes from the first type
                // argument, and plain elements are copied as they are.
                JSONArray jsonArr2 = json.getJSONArray( name );
                List<Object> retArr2 = new LinkedList<Object>();
                Type[] types2 = ((ParameterizedType) sysType).getActualTypeArguments();
                for ( int i=0; i<jsonArr2.length(); ++i ) {
                    Class type1 = (Class) types2[0];
                    if ( this.isPlainClass(type1) ) {
                        retArr2.add( jsonArr2.get(i) );
                    } else {
                        retArr2.add( this.fromJsonClass( jsonArr2.get(i).toString(), type1 ) );
                    }
                }
                return retArr2;
       case 64711720://boolean
                return json.getBoolean( name );
            case 3039496://byte
                return (byte) json.getInt( name );
            case 2919://byte[]
                return json.get( name );				
            case -1325958191://double
                return json.getDouble( name );
            case 1677420037:
                return json.getDouble( name );
            case -1319843724:
                return json.getBoolean( name );
            case -1204962379:
            case -1383318596:
                // Builds a map whose keys are the JSON object's string keys and whose values use
                // the second type argument. The inner catch makes a failure return the entries
                // read so far, or an empty map when the key is missing, rather than null.
                Map<Object, Object> retMap = new LinkedHashMap<Object, Object>();
                try {
                    JSONObject objMap = json.getJSONObject( name );
                    Type[] types1 = ((ParameterizedType) sysType).getActualTypeArguments();
                    for ( Iterator iter = objMap.keys(); iter.hasNext(); ) {
                        Object key = iter.next();
                        Class type2 = (Class) types1[1];
                        if ( this.isPlainClass(type2) ) {
                            retMap.put( key, objMap.get( key.toString() ) );
                        } else {
                            String str = objMap.getJSONObject( key.toString() ).toString();
                            retMap.put( key, this.fromJsonClass(str, type2) );
                        }
                    }
                } catch ( Exception e ) {
                }
                return retMap;
            default:
                break;
            }
        } catch ( Exception e ) {
        }
        return null;
    }

    /**
     * Returns true only when something was put into json. A null value or a class with no case
     * gives false. Callers ignore the result, so such values are simply omitted.
     */
    private boolean writeJsonValue( JSONObject json, String name, Object val )
    {
        if ( val == null ) {
            return false;
        }
        String type_name = val.getClass().getName();
        try {
            switch ( type_name.toLowerCase().hashCode() )
            {
            case -1204962379:
            case -1383318596:
                // Plain map values are written directly under their key. Other values are each
                // written as their own nested object.
                Iterator iter= ((Map) val).keySet().iterator();
                JSONObject objMap = new JSONObject();
                while ( iter.hasNext() ) {
                    Object iter_val = iter.next();
                    Object iter_obj = ((Map) val).get( iter_val );
                    JSONObject subObj = new JSONObject();
                    // A null map value counts as plain, but the recursive call puts nothing for
                    // null, so its key is missing from the written object.
                    if ( this.isPlainValue( iter_obj ) ) {
                        this.writeJsonValue( objMap, iter_val.toString(), iter_obj );
                    } else {
                        this.fillJson( subObj, iter_obj );
                        objMap.put( iter_val.toString(), subObj );
                    }
                }
                json.put( name, objMap );
                return true;
            case 3327612://long
            case 2111392325:
            case 398507100:
            case 104431://int

            case 399748528:

            case 3039496://byte
            case 2919: //byte[]

            case 64711720://boolean

            case 1677420037:
            case -498327128:
            case -1319843724:

            case 97526364:// float
            case -1325958191://double
            case 573496714:

                json.put( name, val );				
                return true;
            case 403185623:
            case 66774590:
                // Elements are written in iteration order. A null element counts as plain and is
                // put into the array as is.
                List val_arr = (LinkedList) val;
                JSONArray jsonArr = new JSONArray();
                Iterator iter1 = val_arr.iterator();
                while ( iter1.hasNext() ) {
                    Object obj = iter1.next();
                    JSONObject subObj = new JSONObject();
                    // Plain elements are put into the array directly. Other elements each go into
                    // their own object.
                    if ( this.isPlainValue( obj ) ) {
                        jsonArr.put( obj );
                    } else {
                        this.fillJson( subObj, obj );
                        jsonArr.put( subObj );
                    }
                }
                json.put( name, jsonArr );
                return true;
            default:
                return false;
            }
        } catch ( Exception e ) {
        }
        return false;
    }

    /**
     * Treats null as plain, so callers pass it to writeJsonValue, which skips it, instead of
     * recursing into a nested object.
     */
    private boolean isPlainValue( Object val )
    {
        if ( val == null ) {
            return true;
        }
        return this.isPlainClass( val.getClass() );
    }

    /**
     * Compares by the hash of the lower-cased fully qualified name, so differences in letter case
     * within a name have no effect.
     */
    private boolean isPlainClass( Class clazz )
    {
        return isPlainTypeHash( clazz.getName().toLowerCase().hashCode() );
    }


    /**
     * Returns a field's declared generic type, which can serve as sysType for fromJson or
     * toJsonTyped. Only fields declared on clazz itself are found, and an unknown name yields
     * null.
     */
    public static Type getFieldType( Class clazz, String name )
    {
        try {
            Field field = clazz.getDeclaredField( name );
            Type generic_type = field.getGenericType();
            return generic_type;
        } catch ( NoSuchFieldException ex ) {
            return null;
        }
    }

    /**
     * Accepts exactly the hashes that both readJsonValue and writeJsonValue handle. A hash added
     * here but not there would be treated as plain and then read as null and written as nothing.
     */
    private static boolean isPlainTypeHash( int type_hash )
    {
        switch (type_hash) {
        case -1383318596:
        case 3327612://long
        case 2111392325:
        case 398507100:
        case 403185623:
        case 399748528:
        case 573496714:
        case 97526364://float
        case 66774590:
        case -498327128:
            case -1325958191://double
        case 1677420037:
        case -1319843724:
        case -1204962379:
        case 64711720://boolean
        case 2919://byte[]
        case 104431://int
        case 3039496://byte
            return true;

        default:
            break;
        }
        return false;
    }
}
