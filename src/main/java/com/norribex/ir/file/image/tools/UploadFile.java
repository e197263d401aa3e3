/*
 * Posts a local file to a fixed path on a host as a multipart form upload, on a background thread.
 * The single instance holds the target URL, so setUrl must be called before Upload. Upload starts
 * a new thread for each call, which runs upload and drops its result.
 */
package com.norribex.ir.file.image.tools;

import com.velvonex.Tools.log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;

import java.io.File;

public class UploadFile {
    private String url;

    private UploadFile() {
    }

    private static UploadFile upfile;

    public static UploadFile getInstance() {
        if (upfile == null) {
            upfile = new UploadFile();
        }
        return upfile;
    }


    public void setUrl(String url) {
        this.url = "http://" + url + "/PHOTO-FRONT/";
    }

    /**
     * Returns at once, and the outcome shows up only in the log.
     */
    public void Upload(final String filePath) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                upload(filePath);
            }
        });
        t.start();
    }

    /**
     * Sends the file as the single form part named "file" and returns true only on HTTP status
     * 200. Any exception from sending the request or reading the response is logged and yields
     * false.
     */
    private boolean upload(String filePath) {
        boolean flag = false;
        log.e(url + "上传文件：" + filePath);
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpPost httpPost = new HttpPost(url);
        File file = new File(filePath);
        if (file != null) {
            HttpEntity multipartEntity = MultipartEntityBuilder.create().addPart("file", new FileBody(file)).build();
            httpPost.setEntity(multipartEntity);
            // The client and the response are closed when the upload is done, or has failed.
            try (CloseableHttpClient client = httpClient; CloseableHttpResponse response = client.execute(httpPost)) {
               log.e("上传状态：" + response.getStatusLine().getStatusCode());
                if (response.getStatusLine().getStatusCode() == 200) {
                    flag = true;
                }
            } catch (Exception ex) {
                log.e("上传文件错误：" + ex.getMessage());
            }

        } else {
            log.e("文件不存在");
        }
        return flag;
    }
}
