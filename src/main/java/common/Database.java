/*
 * A SQLiteOpenHelper over six tables. receipts rows get autoincrement ids, which are handed out as
 * strings. company and signature each keep one row with id 1, written by insert-or-replace and
 * read back into objects that are never null. currencies is seeded in onCreate from CURRENCIES and
 * then only read. customers and items are name lists served by getNames and addName. Every cursor
 * is closed by try-with-resources, so callers get plain values.
 */
package common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.CompanyInfo;
import model.Receipt;
import model.SignatureData;

/** The app's one database: cash memos, company info, signature, currencies, customers and items. */
public class Database extends SQLiteOpenHelper {

    /**
     * Public so the pickers can pass them to getNames and addName. They are joined into the SQL
     * text, not bound as arguments.
     */
    public static final String CUSTOMERS = "customers";
    public static final String ITEMS = "items";

    private static final String DATABASE_NAME = "cashmemo.db";
    /**
     * onUpgrade is empty, so a higher version runs no schema change on an existing database.
     */
    private static final int DATABASE_VERSION = 1;
    // The same codes as R.array.currencies, each with its symbol.
    private static final String[][] CURRENCIES = {
            {"USD", "$"}, {"EUR", "€"}, {"GBP", "£"}, {"INR", "₹"}, {"BDT", "৳"}, {"JPY", "¥"}};
    /**
     * getReceipt reads the cursor by position in this array: 0 is reference and 10 is photo.
     * Reordering it shifts every field.
     */
    private static final String[] RECEIPT_COLUMNS = {"reference", "received_from", "customer_id",
            "received_by", "amount", "date", "time", "purpose", "payment_method", "currency", "photo"};

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // amount, date and time are TEXT, so each keeps the exact string the form saved, e.g.
        // "7.00" or "05-Mar-2026".
        db.execSQL("CREATE TABLE receipts (id INTEGER PRIMARY KEY AUTOINCREMENT, reference TEXT, received_from TEXT,"
                + " customer_id TEXT, received_by TEXT, amount TEXT, date TEXT, time TEXT, purpose TEXT,"
                + " payment_method TEXT, currency TEXT, photo BLOB)");
        // No AUTOINCREMENT, because the profile always lives in row 1.
        db.execSQL("CREATE TABLE company (id INTEGER PRIMARY KEY, name TEXT, address TEXT, email TEXT,"
                + " tax_number TEXT, contact TEXT, photo BLOB)");
        db.execSQL("CREATE TABLE signature (id INTEGER PRIMARY KEY, bytes BLOB)");
        db.execSQL("CREATE TABLE currencies (code TEXT PRIMARY KEY, symbol TEXT)");
        db.execSQL("CREATE TABLE " + CUSTOMERS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        db.execSQL("CREATE TABLE " + ITEMS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        // Runs only when the database file is first created, so a later change to CURRENCIES does
        // not reach an existing database.
        for (String[] currency : CURRENCIES) {
            ContentValues values = new ContentValues();
            values.put("code", currency[0]);
            values.put("symbol", currency[1]);
            db.insert("currencies", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getReceiptCount() {
        // queryNumEntries counts every row and returns a long, which is cast to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "receipts");
    }

    public Receipt getReceipt(String id) {
        Receipt receipt = new Receipt();
        try (Cursor c = getReadableDatabase().query("receipts", RECEIPT_COLUMNS, "id = ?", new String[]{id}, null, null, null)) {
            // With no matching row, every field stays null, id included.
            if (c.moveToFirst()) {
                receipt.setId(id);
                receipt.setReference(c.getString(0));
                receipt.setReceivedFrom(c.getString(1));
                receipt.setCustomerId(c.getString(2));
                receipt.setReceivedBy(c.getString(3));
                receipt.setAmount(c.getString(4));
                receipt.setDate(c.getString(5));
                receipt.setTime(c.getString(6));
                receipt.setPurpose(c.getString(7));
                receipt.setPaymentMethod(c.getString(8));
                receipt.setCurrency(c.getString(9));
                // getBlob gives null for a NULL column, so a memo without a photo reads back with
                // a null photo.
                receipt.setPhoto(c.getBlob(10));
            }
        }
        return receipt;
    }

    /** Updates the receipt's row; a receipt with no id is new: it is inserted and given its id. */
    public void updateReceipt(Receipt receipt) {
        ContentValues values = new ContentValues();
        values.put("reference", receipt.getReference());
        values.put("received_from", receipt.getReceivedFrom());
        values.put("customer_id", receipt.getCustomerId());
        values.put("received_by", receipt.getReceivedBy());
        values.put("amount", receipt.getAmount());
        values.put("date", receipt.getDate());
        values.put("time", receipt.getTime());
        values.put("purpose", receipt.getPurpose());
        values.put("payment_method", receipt.getPaymentMethod());
        values.put("currency", receipt.getCurrency());
        values.put("photo", receipt.getPhoto());
        // insert returns the new row id, or -1 on failure, and that value becomes the receipt's id
        // as a string.
        if (receipt.getId() == null) {
            receipt.setId(String.valueOf(getWritableDatabase().insert("receipts", null, values)));
        } else {
            // Matches by id. If no row has that id, nothing is written.
            getWritableDatabase().update("receipts", values, "id = ?", new String[]{receipt.getId()});
        }
    }

    /** Never null: empty strings where nothing is stored. */
    public CompanyInfo getCompanyInfo() {
        CompanyInfo info = new CompanyInfo();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT name, address, email, tax_number, contact, photo FROM company WHERE id = 1", null)) {
            // With no row, the CompanyInfo defaults stand: empty strings and a null photo.
            if (c.moveToFirst()) {
                info.setName(c.getString(0));
                info.setAddress(c.getString(1));
                info.setEmail(c.getString(2));
                info.setTaxNumber(c.getString(3));
                info.setContact(c.getString(4));
                info.setPhoto(c.getBlob(5));
            }
        }
        return info;
    }

    public void storeCompanyInfo(CompanyInfo info) {
        ContentValues values = new ContentValues();
        // The fixed id 1 together with CONFLICT_REPLACE makes every store overwrite the whole
        // single row, a null photo included.
        values.put("id", 1);
        values.put("name", info.getName());
        values.put("address", info.getAddress());
        values.put("email", info.getEmail());
        values.put("tax_number", info.getTaxNumber());
        values.put("contact", info.getContact());
        values.put("photo", info.getPhoto());
        getWritableDatabase().insertWithOnConflict("company", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Never null: null bytes where no signature is stored. */
    public SignatureData loadSignature() {
        SignatureData signatureData = new SignatureData();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT bytes FROM signature WHERE id = 1", null)) {
            if (c.moveToFirst()) {
                // No row leaves bytes null, which callers test before decoding.
                signatureData.setBytes(c.getBlob(0));
            }
        }
        return signatureData;
    }

    public void storeSignature(SignatureData signatureData) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("bytes", signatureData.getBytes());
        // Replaces the whole single row, so storing null bytes clears the signature.
        getWritableDatabase().insertWithOnConflict("signature", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<String> getCurrencies() {
        List<String> codes = new ArrayList<>();
        // rowid follows insertion, so the codes come out in seed order: USD, EUR, GBP, INR, BDT,
        // JPY.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT code FROM currencies ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }

    public String getCurrencySymbol(String code) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT symbol FROM currencies WHERE code = ?", new String[]{code})) {
            // An unknown code gives "" and not null.
            return c.moveToFirst() ? c.getString(0) : "";
        }
    }

    /** The rows of CUSTOMERS or ITEMS as {id, name}, in the order they were added. */
    public List<String[]> getNames(String table) {
        List<String[]> rows = new ArrayList<>();
        // The table name is concatenated into the SQL. ORDER BY id gives insertion order, because
        // ids autoincrement.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, name FROM " + table + " ORDER BY id", null)) {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return rows;
    }

    /** Adds a name to CUSTOMERS or ITEMS and returns its id. */
    public String addName(String table, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Returns the new id as a string, e.g. "3", or "-1" if the insert failed.
        return String.valueOf(getWritableDatabase().insert(table, null, values));
    }
}
