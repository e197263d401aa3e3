/*
 * Collects infrared image files, asks for a PDF name through a FileDialog, and exports them on a
 * background task with one shared FilePDF, then opens the result. show must be given the progress
 * layout before a name is chosen, since the export shows and later hides it. Each export reads
 * logo, header and footer settings from IRPrefsClass, adds one page per queued file, reports the
 * path or null to the registered callback, and clears the queue.
 */
package com.norribex.ir.file.image.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.norribex.ir.file.image.tools.IRPrefsClass;
import com.norribex.ir.file.image.tools.IrFileInfo;
import com.norribex.ir.file.image.tools.LoadLocalImageUtil;
import com.norribex.ir.file.image.tools.OpenFileIntent;
import com.norribex.ir.file.imagepro.R;
import com.velvonex.file.dialog.FileDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IRReportDialog {

    private Context context;

    private FileDialog filedialog;

    /**
     * One instance serves every export this dialog starts.
     */
    private FilePDF filepdf;

    private List<IrFileInfo> filelist;

    private PDFDialogCallback callback;

    private ExportPDF expdf;

    private View exportLayout;
    public IRReportDialog(Context context) {
        this.context=context;
        filelist=new ArrayList<IrFileInfo>();
        loadUI();
    }

    public void AddFile(IrFileInfo irinfo)
    {
        filelist.add(irinfo);
        // Proposes the added file's name without its extension, so "scan.jpg" becomes "scan"; each
        // added file replaces the previous proposal.
        filedialog.setFileName(irinfo.getFileName().substring(0,irinfo.getFileName().lastIndexOf(".")));
    }

    public void ClearFile()
    {
        filelist.clear();
    }
    private void loadUI() {
        filepdf = new FilePDF(context);
        filedialog = new FileDialog(context);
        filedialog.setOnFileDialogCallback(new FileDialog.FileDialogCallback() {
            @Override
            public void onChangeText(String filename) {
                // Blank names are ignored; otherwise ".pdf" is appended when missing, so "report"
                // becomes "report.pdf".
                if (filename != null && filename.trim().length() > 0) {
                    if (!filename.endsWith(".pdf")) {
                        filename += ".pdf";
                    }
                    exportLayout.setVisibility(View.VISIBLE);
                    // A running export is cancelled before a new one starts, because the new task
                    // drives the same filepdf.
                    if (expdf != null && expdf.IsRuning()) {
                        expdf.cancel(true);
                    }
                    expdf = new ExportPDF();
                    expdf.execute(filename);
                }
            }
        });
    }

    public void show(View exportLayout)
    {
        this.exportLayout = exportLayout;
        // The dialog opens only when at least one file is queued.
        if (filelist.size() > 0) {
            filedialog.setInitPath(IRPrefsClass.getInstance().getDefaulPath());
            filedialog.show();
        }
    }





    public interface PDFDialogCallback{
        void onFlag(String pdfpath);
    }

    public void setOnPDFDialogCallback(PDFDialogCallback callback) {
        this.callback = callback;
    }

    class ExportPDF extends AsyncTask<String, Void, String>{

        /**
         * Starts true, so IsRuning reports true from creation until onPostExecute runs.
         */
        private boolean isruning = true;
        @Override

        protected String doInBackground(String... strings) {
            isruning = true;
            String filepath=strings[0];
            // A null return from this method means the export failed.
            boolean ispdf=filepdf.CreatePDF(filepath);
            if(ispdf) {
                Bitmap logobmp=null;
                // A custom logo is used only when enabled and its path is non-empty; otherwise the
                // launcher icon is used.
                if(IRPrefsClass.getInstance().getEnableico()&&IRPrefsClass.getInstance().getIcoPath()!=null&&IRPrefsClass.getInstance().getIcoPath().length()>0)
                {
                    logobmp = LoadLocalImageUtil.getInstance().LoadImage(IRPrefsClass.getInstance().getIcoPath());
                }
                else
                {
                    logobmp= BitmapFactory.decodeResource(
                            context.getResources(), R.mipmap.ic_launcher);
                }
                // 日期格式
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String datedata=sDateFormat.format(new Date());
                String reportname;
                if(IRPrefsClass.getInstance().getHeadStr()!=null&&IRPrefsClass.getInstance().getHeadStr().trim().length()>0)
                {
                    reportname=IRPrefsClass.getInstance().getHeadStr();
                }
                else
                {
                    // With a single file the title is that file's name without extension plus the
                    // report string, so "scan.jpg" gives "scan" followed by it; several files use
                    // the report string alone.
                    if (filelist.size() == 1) {
                        reportname = filelist.get(0).getFileName().substring(0,filelist.get(0).getFileName().lastIndexOf(".")) + context.getString(R.string.report_report);
                    }
                    else {
                        reportname = context.getString(R.string.report_report);
                    }
                }
                filepdf.setHeader(datedata,reportname,logobmp);
                String footstr;
                if(IRPrefsClass.getInstance().getFooterStr()!=null&&IRPrefsClass.getInstance().getFooterStr().trim().length()>0)
                {
                    footstr=IRPrefsClass.getInstance().getFooterStr();
                }
                else
                {

                    footstr=context.getString(R.string.report_Explain);
                }
                filepdf.setFooter(footstr);

                for(IrFileInfo irinfo:filelist)
                {
                    Bitmap irbmp = LoadLocalImageUtil.getInstance().LoadImage(
                            irinfo.getFilePath());
                    filepdf.AddImagePath(irinfo.getFilePath(),irbmp);

                }
                // A failed Save deletes the partial file in FilePDF, so null is returned.
                boolean issave=filepdf.Save();
                if(!issave)
                {
                    filepath=null;
                }
            }
            else {
                filepath=null;
            }
            return filepath;
        }

        @Override
        protected void onPostExecute(String path) {
            isruning = false;
            // The queue is cleared whether the export succeeded or failed.
            filelist.clear();
            if(callback!=null)
            {
                callback.onFlag(path);
            }
            // A non-empty path opens the PDF; null or empty shows a failure message.
            if (path != null && !path.equals("")) {
                OpenFileIntent.getPdfFileIntent(path, context);
            }
            else
            {
                Toast.makeText(context, R.string.report_ExplainInfo_Failure, Toast.LENGTH_SHORT).show();
            }
            exportLayout.setVisibility(View.GONE);
        }

        public boolean IsRuning(){
            return isruning;
        }
    }
}
