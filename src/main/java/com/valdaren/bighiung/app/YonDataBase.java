/*
 * Opens a bundled SQLite database of character readings and answers lookups on its Jyonten table.
 * The first construction copies the database from a raw resource into the app's data directory and
 * then opens it; later constructions reuse the copied file. Two single-row lookups return a
 * YonMode built from the cursor's current row, and a third returns only the CHAR text. The list
 * lookups pass the cursor to YonMode.YonModesFromCursor, which reads and closes it. YonMode itself
 * calls getInstance again while it is being built.
 */
package com.valdaren.bighiung.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;

public class YonDataBase {

    /**
     * Holds the shared instance, which is assigned only when the constructor returns without
     * throwing.
     */
    private static YonDataBase instance;
    /**
     * The instance is created on the first call and reused for every later call. When the
     * database cannot be copied or opened, the call throws and the next call tries again.
     */
    public static YonDataBase getInstance() throws IOException {
        if (instance == null) {
            instance = new YonDataBase();
        }
        return instance;
    }

    /**
     * Opened once in the constructor and used by every query method.
     */
    SQLiteDatabase database;

    /**
     * Builds the path <dataDir>/Database/kuangjyon.sqlite, copies the resource there only when no
     * file exists yet, and then opens that file. Any failure, including a failed copy, is rethrown
     * as one IOException with the cause attached.
     */
    YonDataBase() throws IOException {
        try {
            String filePath = OpenCCApplication.getContext().getApplicationInfo().dataDir;
            String DATABASE_FILENAME = "kuangjyon.sqlite";
            String DATABASE_PATH = filePath + "/Database/";
            String databaseFilename = DATABASE_PATH + DATABASE_FILENAME;
            File dir = new File(DATABASE_PATH);

            // mkdir creates only the last directory, so the app's data directory above it must
            // already exist.
            if (!dir.exists()) {
                dir.mkdir();
            }
            // copy the bundled database out of the raw resources on first use
            if (!(new File(databaseFilename)).exists()) {
                InputStream is = OpenCCApplication.getContext().getResources().openRawResource(R.raw.kuangjyon);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(databaseFilename);
                    byte[] buffer = new byte[8192];
                    int count = 0;

                    // read returns -1 at end of stream, which ends the loop; each chunk of up to
                    // 8192 bytes is written with its actual length.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    // A partial copy is removed, so the next attempt copies the database again.
                    new File(databaseFilename).delete();
                    throw e;
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                }
            }
            // An existing file is opened as it is, including one copied on an earlier run.
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
        } catch (Exception e) {
            throw new IOException("The bundled database could not be copied or opened", e);
        }

    }


    /**
     * Returns the CHAR of the first row whose PyanTshet matches, or null when none matches.
     * YonMode uses it to fill SieuYonDisplayString. Because of the limit, the loop runs at most
     * once.
     */
    String SearchSiauYonForPyanTshet(String pyanTshet) {
        Cursor c = database.rawQuery("SELECT * FROM Jyonten" +
                " WHERE PyanTshet = ? limit 1", new String[]{String.valueOf(pyanTshet)});

        Log.i("c.getCount() db %c", String.valueOf(c.getCount()));
        String cha = null;

        while (c.moveToNext()) {
            cha = c.getString(c.getColumnIndex("CHAR"));
        }

        c.close();
        return cha;
    }

    YonMode SearchForPyanTshet(String pyanTshet) throws IOException, JSONException {
        Cursor c = database.rawQuery("SELECT * FROM Jyonten" +
                " WHERE PyanTshet = ? limit 1", new String[]{String.valueOf(pyanTshet)});

        Log.i("c.getCount() db %c", String.valueOf(c.getCount()));

        // YonMode reads the cursor's current row, so this step moves the cursor onto the first
        // match before it is passed on.
        if (c.moveToNext()) {
            String cha = c.getString(c.getColumnIndex("PyanTshet"));
            Log.i("db %c", cha);
        }

        return new YonMode(c);
    }

    YonMode SearchForChar(String character) throws IOException, JSONException {
        Cursor c = database.rawQuery("SELECT * FROM Jyonten" +
                " WHERE CHAR = ? limit 1", new String[]{String.valueOf(character)});

        // Moves the cursor onto the first match, because YonMode reads whatever row the cursor
        // stands on.
        if (c.moveToNext()) {
            String cha = c.getString(c.getColumnIndex("PyanTshet"));
            Log.i("db %c", cha);
        }
        return new YonMode(c);
    }

    public List<YonMode> SearchForChars(String StringOfChars) throws IOException, JSONException {

        // CHAR is matched against the traditional form, so the input is converted before the query
        // is built.
        String TradChars = AndroidOpenCC.getInstance().ConverSimpleToTraditionaltMultiCharacters(StringOfChars);
        StringBuffer SQLString = new StringBuffer("SELECT * FROM Jyonten WHERE CHAR in (");
        String[] args = new String[TradChars.length()];

        // Adds one placeholder per char of the converted text, with commas between them. For
        // example, three chars give IN (?,?,?) and three bound arguments. Rows come back in the
        // database's order, and a repeated char still matches each row only once.
        for (int ct = 0; ct < TradChars.length(); ct++) {

            SQLString.append('?');
            args[ct] = TradChars.substring(ct, ct + 1);

            if (ct + 1 != TradChars.length()) {
                SQLString.append(',');
            }
        }

        SQLString.append(')');

        Cursor c = database.rawQuery(SQLString.toString(),args);

        List<YonMode> yonModes = YonMode.YonModesFromCursor(c);

        return yonModes;
    }



    /**
     * Runs the caller's SQL text unchanged with no bound arguments. Its columns must follow
     * Jyonten's order, because YonMode reads them by position.
     */
    public List<YonMode> SearchBySQLString(String SQLString)throws IOException, JSONException{

        Cursor c = database.rawQuery(SQLString,null);
        return YonMode.YonModesFromCursor(c);
    }

    /**
     * Returns every row with this PyanTshet, numbered from 1 in cursor order.
     */
    public List<YonMode> SearchCharsForPyanTshet(String Pyantshet) throws IOException, JSONException{

        String SQLString = "SELECT * FROM Jyonten WHERE PyanTshet = ?";

        Cursor c = database.rawQuery(SQLString,new String[]{String.valueOf(Pyantshet)});
        List<YonMode> yonModes = YonMode.YonModesFromCursor(c);

        return yonModes;
    }

    /**
     * Works like the one-argument form, but also requires SjiengDeu to equal deuLyi.
     */
    public List<YonMode> SearchCharsForPyanTshet(String Pyantshet,String deuLyi) throws IOException, JSONException {


        String SQLString = "SELECT * FROM Jyonten WHERE PyanTshet = ? and SjiengDeu = ?";

        Cursor c = database.rawQuery(SQLString,new String[]{String.valueOf(Pyantshet), String.valueOf(deuLyi)});
        List<YonMode> yonModes = YonMode.YonModesFromCursor(c);

        return yonModes;
    }
}
