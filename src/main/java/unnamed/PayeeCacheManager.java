package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.Payee;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps the recent payees of each list type in a file, so the transfer home shows them before the
 * server answers.
 */
public final class PayeeCacheManager {

    private static PayeeCacheManager instance;
    private final File dir;

    private PayeeCacheManager(Context context) {
        dir = new File(context.getApplicationContext().getFilesDir(), "transfer_payees");
    }

    public static synchronized PayeeCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayeeCacheManager(context);
        }
        return instance;
    }

    private File file(int type) {
        return new File(dir, "payees_" + type + "_v" + Payee.OBJECT_VERION);
    }

    public synchronized Payee[] getPayees(int type) {
        File f = file(type);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (Payee[]) in.readObject();
        } catch (Exception e) {
            f.delete();
            return null;
        }
    }

    public synchronized void savePayees(Payee[] payees, int type) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(type)))) {
            out.writeObject(payees);
        } catch (Exception e) {
            file(type).delete();
        }
    }

    public synchronized void clearPayees(int type) {
        file(type).delete();
    }
}
