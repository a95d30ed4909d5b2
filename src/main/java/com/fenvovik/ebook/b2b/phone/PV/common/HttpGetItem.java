/*
 * Holds twelve string fields parsed from request parameters and lets them travel through an
 * Android Parcel. Every field starts as an empty string. writeToParcel and readFromParcel must
 * handle the fields in the same order. CREATOR rebuilds an instance through the private
 * constructor, which calls readFromParcel to overwrite the defaults. Plain getters and setters
 * give access to each field, and HttpGetHelper uses the setters to fill an item from a parsed
 * path.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpGetItem implements Parcelable {
    /**
     * Fields are package-private, so code in this package can read or change them directly without
     * the accessors.
     */
    String barcode = "";
    String seq_barcode = "";
    String borrow_id = "";
    String user_id = "";
    String password = "";
    String libraryUrl = "";
    String libraryCd = "";
    String libraryNm = "";
    String type = "";
    String drmHost = "";
    String fileSize = "";
    String education = "";

    public HttpGetItem() {

    }
    /**
     * Zero means the parcel holds no file descriptors; only strings are written.
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to unparcel objects, so the name must
     * stay as it is.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public HttpGetItem createFromParcel(Parcel in)
        {
            return new HttpGetItem(in);
        }

        @Override
        public HttpGetItem[] newArray(int size)
        {
            // Returns an array of nulls of the requested length, as the Parcelable contract
            // expects.
            return new HttpGetItem[size];
        }
    };

    /**
     * Field initializers run first, then readFromParcel overwrites every field.
     */
    private HttpGetItem(Parcel in)
    {
        readFromParcel(in);
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // All twelve fields are written; readFromParcel must read them back in exactly this
        // order, or values shift into the wrong fields.
        out.writeString (barcode);
        out.writeString (seq_barcode);
        out.writeString (borrow_id);
        out.writeString (user_id);
        out.writeString (password);
        out.writeString (libraryUrl);
        out.writeString (libraryCd);
        out.writeString (libraryNm);
        out.writeString (type);
        out.writeString (drmHost);
        out.writeString (fileSize);
        out.writeString (education);

    }

    /**
     * This is public, so it can also refill an existing instance. A null written to the parcel
     * comes back as null, replacing the empty default.
     */
    public void readFromParcel(Parcel in)
    {
        barcode = in.readString ();
        seq_barcode = in.readString ();
        borrow_id = in.readString ();
        user_id = in.readString ();
        password = in.readString ();
        libraryUrl = in.readString ();
        libraryCd = in.readString();
        libraryNm = in.readString ();
        type = in.readString ();
        drmHost = in.readString ();
        fileSize = in.readString ();
        education = in.readString ();
    }

    public String getBarcode() {
        return barcode;
    }
    public void setBarcode(String _barcode) {
        this.barcode = _barcode;
    }

    public String getSeqBarcode() {
        return seq_barcode;
    }

    public void setSeqBarcode(String _seq_barcode) {
        this.seq_barcode = _seq_barcode;
    }

    public String getBorrowId() {
        return borrow_id;
    }
    public void setBorrowId(String _borrow_id) {
        this.borrow_id = _borrow_id;
    }

    public String getUserId() {
        return user_id;
    }
    public void setUserId(String _user_id) {
        this.user_id = _user_id;
    }

    /**
     * HttpGetHelper fills this value from the "password" parameter, and writeToParcel writes it
     * into the parcel like every other field.
     */
    public String getPassword() {
        return password;
    }
    public void setPassword(String _password) {
        this.password = _password;
    }

    public String getLibraryUrl() {
        return libraryUrl;
    }
    public void setLibraryUrl(String _libraryUrl) {
        this.libraryUrl = _libraryUrl;
    }

    public String getLibraryCd() {
        return libraryCd;
    }
    public void setLibraryCd(String _libraryCd) {
        this.libraryCd = _libraryCd;
    }

    public String getLibraryNm() {
        return libraryNm;
    }
    public void setLibraryNm(String _libraryNm) {
        this.libraryNm = _libraryNm;
    }

    public String getType() {
        return type;
    }
    public void setType(String _type) {
        this.type = _type;
    }

    public String getDrmHost() {
        return drmHost;
    }
    public void setDrmHost(String _drmHost) {
        this.drmHost = _drmHost;
    }

    public String getFileSize() {
        return fileSize;
    }
    /**
     * Despite the shorter name, this is the setter for fileSize that HttpGetHelper calls for the
     * "size" parameter.
     */
    public void seFileSize(String _fileSize) {
        this.fileSize = _fileSize;
    }

    /**
     * Set from the "education" parameter; it is the last field in the parcel order.
     */
    public String getEducation() {
        return education;
    }
    public void setEducation(String _education) {
        this.education = _education;
    }
}
