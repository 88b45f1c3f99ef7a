/*
 * A serializable book record whose lazily loaded tocList holds the Toc rows whose book_id matches
 * this book's id. The File constructor fills path, name and type from the file. getIconRes and
 * isEpub then read that type case-insensitively, to pick a cover drawable or to detect an EPUB.
 */
package com.telsania.reader.model.db;

import com.solroria.abase.kit.Txt;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.sqlite.FinderLazyLoader;
import com.telsania.R;

import java.io.File;
import java.io.Serializable;

public class Book implements Serializable
{

    public int                id;
    public String             icon;

    public String             path;

    public String             name;
    public String             type;

    /**
     * Rows are matched by this object's id column against the Toc book_id column, and they load
     * only when the loader is accessed.
     */
    @Finder(valueColumn = "id", targetColumn = "book_id")
    public FinderLazyLoader<Toc> tocList;

    public String            iconUrl;// 网络路径

    public Book() {}

    public Book(File file)
    {
        path = file.getPath();
        name = file.getName();
        // Only names containing a dot get a type, taken as the second piece from Txt.split, with
        // the first piece kept as the name; without a dot, type stays null.
        if (name.contains("."))
        {
            String[] split = Txt.split(name, ".");
            type = split[1];
            name = split[0];
        }

    }

    public int getIconRes()
    {

        int icon = R.drawable.reader_cover_default_new;
        // A null type and any type not listed below both keep the default cover.
        if (type == null) return icon;
        // Lower-casing makes "PDF" and "pdf" pick the same cover; "new" marks the shelf entry that
        // BookItemView turns into a file-picker button.
        if (type.toLowerCase().equals("txt")) icon = R.drawable.reader_cover_txt;
        else if (type.toLowerCase().equals("epub")) icon = R.drawable.reader_cover_epub;
        else if (type.toLowerCase().equals("ebk")) icon = R.drawable.reader_cover_ebk;
        else if (type.toLowerCase().equals("pdf")) icon = R.drawable.reader_cover_pdf;
        else if (type.toLowerCase().equals("umd")) icon = R.drawable.reader_cover_umd;
        else if (type.toLowerCase().equals("new")) icon = R.drawable.reader_cover_net;

        return icon;

    }

    public boolean isEpub()
    {
        // The null check comes first, so a book with no extension is simply not EPUB and throws
        // nothing.
        return type != null && type.toLowerCase().equals("epub");
    }
}
