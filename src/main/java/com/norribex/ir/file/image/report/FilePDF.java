/*
 * Builds a multi-page A4 PDF report of infrared images with iText. CreatePDF opens the document
 * and picks fonts from the device language, setHeader and setFooter store the page decorations,
 * AddImagePath appends one image section per page, and Save closes the file. The class registers
 * itself as the writer's page event, so onEndPage stamps the stored header table and footer text
 * on every finished page. The writer, document, fonts and one shared Irimage_data reader live in
 * fields that every add method uses, so calls must run in the order CreatePDF, setHeader,
 * setFooter, AddImagePath for each file, then Save.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;

import com.norribex.ir.edit.view.IRDrawBaseObj;
import com.norribex.ir.edit.view.IRLineObj;
import com.norribex.ir.edit.view.IRPointObj;
import com.norribex.ir.edit.view.IRRectObj;
import com.norribex.ir.file.image.irdata.Base_Irimage_data;
import com.norribex.ir.file.image.irdata.IR_User_SaveData;
import com.norribex.ir.file.image.irdata.Irimage_data;
import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IR_Tools;
import com.norribex.ir.file.image.tools.IR_UserData_tools;
import com.norribex.ir.file.imagepro.R;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class FilePDF extends PdfPageEventHelper{

    private String filepath;
    /**
     * Replaced together with _pdfWriter on each CreatePDF call, so one FilePDF instance can
     * produce several reports one after another.
     */
    private Document _document;

    /**
     * Built by setHeaderinfo and redrawn by addHeader at the end of each page, so it must exist
     * before the first page ends.
     */
    private PdfPTable headertable;

    private PdfWriter _pdfWriter;

    /**
     * Regular text for values and captions; it stays null until CreatePDF sets it.
     */
    private Font font=null;

    /**
     * Bold text for section titles, table labels and the header's report title.
     */
    private Font Boldfont=null;

    /**
     * Created by the first AddImagePath and reused for every later image; addUserData reads the
     * header of the image it currently holds.
     */
    private Irimage_data irdata;

    private String mfooterstr = "";

    private Context contex;

    private String defaulstr = "---";

    /**
     * True until the first image is added, so the first image shares the opening page and each
     * later image starts a fresh page.
     */
    private boolean firstAddBmp = true;

    public FilePDF(Context contex) {
        this.contex=contex;
    }

    public boolean CreatePDF(String path)
    {
        boolean isok=false;
        this.filepath=path;
        try {
            // Reset so that a reused instance does not begin its first image with a blank page.
            firstAddBmp = true;
            _document = new Document(PageSize.A4, 50, 50, 50, 50);
            _pdfWriter = PdfWriter.getInstance(_document,
                    new FileOutputStream(path));
            // Hooks this object's onEndPage into the writer so the header and footer are drawn on
            // every page.
            _pdfWriter.setPageEvent(this);
            _document.open();
            Locale currentLocale = contex.getResources().getConfiguration().locale;
            String strLang = currentLocale.getLanguage();

            // Only a language code ending in "en" takes the plain-font branch; every other
            // language takes the STSong-Light CJK branch.
            boolean isCN=true;
            if(strLang.endsWith("en"))
            {
                isCN=false;
            }
            if(!isCN) {
                font = new Font();
                font.setFamily("STSongStd-Light");
                Boldfont = new Font();
            }
            else
            {
                // Two font objects, so the bold style set below leaves the regular text regular.
                font = setChineseFont();
                Boldfont = setChineseFont();
                // setChineseFont gives null when the CJK font cannot be created.
                if (font == null || Boldfont == null) {
                    // Returns false with the document already opened; the caller then skips the
                    // export entirely.
                    return isok;
                }
            }
            // Applied after both branches, so either font pair ends up with a bold title font.
            Boldfont.setStyle(Font.BOLD);
            isok=true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return isok;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // addHeader dereferences headertable, so setHeader has to run before any page can end.
        addHeader();
        AddFooter();

        super.onEndPage(writer, document);
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        super.onCloseDocument(writer, document);
    }

    @Override
    public void onStartPage(PdfWriter writer, Document document) {
        super.onStartPage(writer, document);
    }

    public void setHeader(String data,String reporttitle)
    {
        setHeader(data,reporttitle,null);
    }

    public void setHeader(String data,String reporttitle,Bitmap logobmp)
    {
        setHeaderinfo(data,reporttitle,logobmp);
    }

    public void setFooter(String fooerstr)

    {

        mfooterstr = fooerstr;

    }

    private void addHeader() {


        // Writes all rows (0 to -1) at absolute x 34, y 830 in points from the bottom-left corner,
        // just under the top of the 842-point-tall A4 page; 34 plus the 527-point table width
        // leaves a 34-point gap on the 595-point-wide page.
        headertable.writeSelectedRows( 0, -1, 34, 830,
                _pdfWriter.getDirectContent() );
    }

    /**
     * Builds a one-row, three-column header: date on the left, bold title centred, logo on the
     * right, each cell bordered only at the bottom so a rule runs under the header. On an
     * exception the stack trace is printed and headertable keeps its previous value.
     */
    private void setHeaderinfo(String data,String reporttitle,Bitmap logobmp) {

        try {
            Image bmpimg = null;
            if (logobmp != null) {
                int dempw = 30;
                // Scales the logo to 30 points high keeping its aspect ratio: a 120x60 bitmap
                // gives bl = 30/60 = 0.5 and dh = 120 * 0.5 = 60, so it is drawn 60 wide by 30
                // high.
                double bl = (dempw * 1.0 / logobmp.getHeight());
                int dh = (int) (logobmp.getWidth() * bl);

                bmpimg = BitmapToImage(logobmp);
                bmpimg.scaleAbsolute(dh, dempw);
            }
            PdfPTable table = new PdfPTable(3);
            table.setTotalWidth(527);
            table.setLockedWidth(true);
            table.getDefaultCell().setFixedHeight(20);
            table.getDefaultCell().setBorder(PdfPCell.BOTTOM);
            table.addCell(new Phrase(data, font));
            // Default-cell settings only affect cells added after them, which is why each
            // alignment is set just before its own cell.
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(new Phrase(reporttitle, Boldfont));

            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            if (bmpimg != null) {
                table.addCell(bmpimg);
            } else {
                // An empty cell still fills the third column so the row is complete and gets
                // written.
                table.addCell("");
            }
            headertable = table;
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }
    public  void AddFooter() {

        // Draws under the page content at x 50, y 10 near the bottom edge, left-aligned and
        // unrotated.
        ColumnText.showTextAligned(_pdfWriter.getDirectContentUnder(),

                Element.ALIGN_LEFT, new Phrase(mfooterstr, font), 50, 10, 0);

    }

    /**
     * Adds an element to the body, printing and swallowing any DocumentException so one failed
     * element does not stop the report.
     */
    private void AddDocument(Element item)

    {
        try {
            _document.add(item);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

    }
    private void AddText(String text)
    {

        try {
            // Section titles are written as bold paragraphs.
            Paragraph prgh= new Paragraph(text,Boldfont);
            _document.add(prgh);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }
    public void AddImagePath(String filepath, Bitmap irbmp)
    {
        // Every image after the first begins on a new page.
        if (!firstAddBmp){
            _document.newPage();
        }
        firstAddBmp = false;
        if (irdata == null) {
            irdata = new Irimage_data();
        }
        Bitmap visiblebmp=null;
        Base_Irimage_data.Ir_data_obj irobj= irdata.loadImage(filepath);
        if (irobj != null) {
            visiblebmp =irobj.getVisibleImage();
            byte[] irextend = irobj.getUserByres();
            // Saved measurements are parsed only when user bytes are present; null or empty bytes
            // mean there are none.
            IR_User_SaveData userobj = irextend != null && irextend.length > 0 ? IR_UserData_tools.BytesToUserObj(irextend) : null;
            if (userobj != null) {
                // For user image types above 1, the stored IR image is re-rendered with the saved
                // colour and placed beside the visible image, and the passed bitmap follows in its
                // own row captioned as the fusion image, with no second caption.
                if (userobj.getUserImageType() > 1) {
                    irdata.AdToBmp(userobj.getUserColor());
                    addBitmap(irobj.getiRimage(), visiblebmp, true);
                    addBitmap(irbmp,null,false,contex.getString(R.string.report_fusionimage),"");
                }
                else {
                    addBitmap(irbmp, visiblebmp, true);
                }
                addFileInfo(irobj,filepath);
                addUserData(userobj);
            }
            else {
                addBitmap(irbmp, visiblebmp, true);
                addFileInfo(irobj,filepath);
            }
        }
        else {
            // When the file cannot be loaded, only the passed bitmap is added, without file
            // details or measurements.
            addBitmap(irbmp,visiblebmp,false);
        }
        // Closed only at the end, because addUserData reads the temperature range from the loaded
        // image.
        irdata.CloseImage();
    }

    /**
     * 添加红外图像信息
     */
    private void addFileInfo(Base_Irimage_data.Ir_data_obj irobj,String filepath ) {

        // Writes a bold section title, then a two-column label/value table of file name, save
        // time, emissivity and maximum and minimum temperature.
        AddText(contex.getString(R.string.report_irinfo));
        PdfPTable bodytable = new PdfPTable(2);
        bodytable.setTotalWidth(527);
        bodytable.setLockedWidth(true);
        bodytable.setSpacingBefore(10);
        bodytable.getDefaultCell().setPadding(5);
        bodytable.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

        //添加文件名称
        PdfPCell filecell1 = new PdfPCell(new Phrase(contex.getString(R.string.report_Filename), Boldfont));
        bodytable.addCell(filecell1);

        PdfPCell filecell2 = new PdfPCell(new Phrase(irobj.getFileName(), font));
        bodytable.addCell(filecell2);
        //照片保存时间
        PdfPCell Timecell1 = new PdfPCell(new Phrase(contex.getString(R.string.report_iamgesavetime), Boldfont));
        bodytable.addCell(Timecell1);

        PdfPCell Timecell2 = new PdfPCell(new Phrase(irobj.getSave_Time(), font));
        bodytable.addCell(Timecell2);
        // 发射率
        PdfPCell Emisscell1 = new PdfPCell(new Phrase(contex.getString(R.string.report_emiss), Boldfont));
        bodytable.addCell(Emisscell1);

        // Emissivity is stored in hundredths: a raw 95 prints as 0.95.
        PdfPCell Emisscell2 = new PdfPCell(
                new Phrase(irobj.getIrHeader().Emiss.get() / 100.0 + "",
                        font));
        bodytable.addCell(Emisscell2);
        // 最大值
        PdfPCell Maxcell1 = new PdfPCell(new Phrase(contex.getString(R.string.report_maxvalue), Boldfont));
        bodytable.addCell(Maxcell1);

        // Raw temperatures are tenths with an offset of 100: raw 1253 gives 125.3 - 100 = 25.3
        // before tempToString formats it in the preferred unit.
        PdfPCell Maxcell2 = new PdfPCell(new Phrase(IR_Tools.tempToString(
                irobj.getIrHeader().Max_Temp.get() / 10.0f - 100,
                IRPrefsClass.getInstance().getTempUnit(), irobj
                        .getIrHeader().Temp_Range.get()), font));
        bodytable.addCell(Maxcell2);
        // 最小值
        PdfPCell Mincell1 = new PdfPCell(new Phrase(contex.getString(R.string.report_minvale), Boldfont));
        bodytable.addCell(Mincell1);

        PdfPCell Mincell2 = new PdfPCell( new Phrase(IR_Tools.tempToString(
                irobj.getIrHeader().Min_Temp.get() / 10.0f - 100,
                IRPrefsClass.getInstance().getTempUnit(), irobj
                        .getIrHeader().Temp_Range.get()), font));
        bodytable.addCell(Mincell2);
        AddDocument(bodytable);

    }

    /**
     * 添加用户保存的测量数据
     */
    private void addUserData(IR_User_SaveData userobj) {
        // Builds a three-column table of name, type and temperature for each saved shape.
        String title = contex.getString(R.string.report_userdata);
        PdfPTable bodytable = new PdfPTable(3);
        bodytable.setTotalWidth(527);
        bodytable.setLockedWidth(true);
        bodytable.setSpacingBefore(10);
        bodytable.getDefaultCell().setPadding(5);
        // The first row, the three bold headings, repeats at the top of every page the table
        // spans.
        bodytable.setHeaderRows(1);


        //typename
        PdfPCell typename = new PdfPCell(new Phrase(contex.getString(R.string.report_Typename), Boldfont));

        bodytable.addCell(typename);
        bodytable.addCell(new Phrase(contex.getString(R.string.report_Type), Boldfont));
        bodytable.addCell(new Phrase(contex.getString(R.string.report_Temp), Boldfont));
        // These label phrases are reused in the rows of every line and rectangle.
        Phrase maxph = new Phrase(contex.getString(R.string.report_Max), font);
        Phrase minph = new Phrase(contex.getString(R.string.report_Min), font);
        Phrase avgph = new Phrase(contex.getString(R.string.report_Ave), font);
        // The section title is written only when shapes exist, but the table is added in either
        // case, holding at least its heading row.
        if (userobj.getUerObj() != null && userobj.getUerObj().size() > 0) {
            AddText(title);
            for (IRDrawBaseObj userbbj : userobj.getUerObj()) {
                PdfPCell name = new PdfPCell(new Phrase(userbbj.getName(), Boldfont));
                name.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Each shape fills whole rows of three cells; types other than Point, Line and
                // Rect add no cells.
                switch (userbbj.getType()) {

                    case Point: {
                        IRPointObj pointobj = (IRPointObj) userbbj;
                        // A point takes a single row: its name, an empty type cell and its average
                        // temperature.
                        bodytable.addCell(name);
                        bodytable.addCell("");
                        bodytable.addCell(IR_Tools.tempToString(
                                pointobj.getTempobj().getAvgTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));
                    }
                    break;
                    // 线
                    case Line: {

                        // The name spans three rows, so the six cells that follow fill the other
                        // two columns as label/value pairs: maximum on row one, minimum on row
                        // two, average on row three.
                        name.setRowspan(3);
                        bodytable.addCell(name);
                        IRLineObj lineobj = (IRLineObj) userbbj;
                        bodytable.addCell(maxph);
                        bodytable.addCell(IR_Tools.tempToString(
                                lineobj.getTempobj().getMaxTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));
                        bodytable.addCell(minph);
                        bodytable.addCell(IR_Tools.tempToString(
                                lineobj.getTempobj().getMinTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));
                        bodytable.addCell(avgph);
                        bodytable.addCell(IR_Tools.tempToString(
                                lineobj.getTempobj().getAvgTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));

                    }
                    break;

                    case Rect: {
                        name.setRowspan(3);
                        bodytable.addCell(name);
                        IRRectObj rectobj = (IRRectObj) userbbj;
                        bodytable.addCell(maxph);
                        bodytable.addCell(IR_Tools.tempToString(
                                rectobj.getTempobj().getMaxTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));
                        bodytable.addCell(minph);
                        bodytable.addCell(IR_Tools.tempToString(
                                rectobj.getTempobj().getMinTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));
                        bodytable.addCell(avgph);
                        bodytable.addCell(IR_Tools.tempToString(
                                rectobj.getTempobj().getAvgTemp(),
                                IRPrefsClass.getInstance().getTempUnit(),
                                irdata.getIRBaseData().getIrHeader().Temp_Range
                                        .get()));

                    }
                    break;

                }
            }
        }
        AddDocument(bodytable);

    }

    /**
     * Creates a 12-point normal font from STSong-Light with the UniGB-UCS2-H encoding, not
     * embedded; any failure prints the error and returns null.
     */
    private Font setChineseFont() {
        Font font = null;
        try {
            // 设置中文
            BaseFont bfChinese = null;
            bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H",
                    false);
            font = new Font(bfChinese, 12, Font.NORMAL);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return font;
    }

    private void addBitmap(Bitmap bmp,Bitmap visiablebmp, boolean isIrImage)
    {
        // Uses the standard IR-image and visible-image captions.
        addBitmap(bmp,visiablebmp,isIrImage, contex.getString(R.string.report_irimage), contex.getString(R.string.report_visibleimage));
    }

    private void addBitmap(Bitmap bmp,Bitmap visiablebmp, boolean isIrImage, String bmpfile, String visiablefile) {
        // Lays out a borderless two-column table: a row of images, then a row of captions.
        PdfPTable bmptable = new PdfPTable(2);
        bmptable.setTotalWidth(527);
        bmptable.setLockedWidth(true);
        bmptable.setSpacingBefore(10);
        bmptable.getDefaultCell().setPadding(5);
        bmptable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        Image irimg = BitmapToImage(bmp);
        try {
            // If the main bitmap is null or cannot be converted, nothing at all is added for it.
            if (irimg != null) {
                bmptable.addCell(irimg);
                // A visible image is shown only beside an IR image; otherwise an empty cell
                // completes the row.
                if (isIrImage && visiablebmp != null) {
                    // 可见光
                    Image visiableimg = BitmapToImage(visiablebmp);
                    bmptable.addCell(visiableimg);
                } else {
                    bmptable.addCell("");
                }
                // Set after the image row so that only the captions are centred.
                bmptable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                bmptable.addCell(new Phrase(bmpfile, font));
                // The second caption depends only on whether a visible bitmap was passed; without
                // one an empty cell completes the row.
                if (visiablebmp != null) {
                    bmptable.addCell(new Phrase(visiablefile, font));
                } else {
                    bmptable.addCell("");
                }
                AddDocument(bmptable);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }





    /**
     * 将bitmap转成pdf image
     */
    private Image BitmapToImage(Bitmap bmp) {

        // Converts through a PNG byte stream, which is lossless, so the quality value has no
        // effect. Returns null for a null bitmap or when iText cannot read the bytes.
        Image image = null;
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            image = Image.getInstance(baos.toByteArray());
            baos.flush();
            baos.close();
        } catch (Exception e) {
        }
        return image;
    }



    public boolean Save()
    {
        // Closing the document finishes writing the PDF to the file.
        boolean isok=false;
        try {
            // With no document (CreatePDF never ran) there is nothing to close, and the result is
            // still true.
            if(_document!=null)
            {
                _document.close();
            }
            isok=true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if(!isok)//不保存生成不完整PDF
        {
            // filepath is the path given to the last CreatePDF.
            File file=new File(filepath);
            if(file.exists())
            {
                file.delete();
            }
        }
        return isok;
    }
}
