/*
 * Uploads a firmware image to a printer over HTTPS, using Basic authentication built from the
 * printer ID and password in the FirmwareOption. Callers can first probe the printer with
 * checkSecurity, a GET to the ADMINCHECK path, and with preUpdate, a GET to the update path; each
 * returns the raw HTTP status. update then wraps the image in a one-part multipart/form-data body
 * written to a cache file. It POSTs that file with a fixed length, reports the fraction sent to an
 * OnProgressListener, and deletes the cache file afterwards. Errors go through reflection to a
 * logging method that is looked up once, when the class loads.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class FirmwareHttpsUpdater
{
    /**
     * Size of the read buffers used by both the multipart copy and the upload loop: 262,144 bytes.
     */
    static final int BUFFER_SIZE = 1024 * 256;
    /**
     * Connect and read timeout in milliseconds for the upload POST; the GET requests take their
     * timeout from the caller instead.
     */
    static final int CONNECT_READ_TIMEOUT = 30 * 1000;

    /**
     * Receives upload progress as bytes sent divided by the multipart file length, so values grow
     * towards 1.0 on the thread that calls update.
     */
    public interface OnProgressListener
    {
        void OnUpdateFirmwareHttpsProgress(float progress);
    }

    private final FirmwareOption mOption;

    /**
     * Separator written into the multipart body and also announced in the Content-Type header;
     * both places read this one field, so they always agree.
     */
    private final String BOUNDARY = "EPOS2_SDK_FIRMUPDATE";

    /**
     * Looks up the logging hook once; if a needed class cannot be linked, the error is swallowed
     * and later log calls do nothing.
     */
    static
    {
        try
        {
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e)
        {
        }
    }

    public FirmwareHttpsUpdater(FirmwareOption option)
    {
        mOption = option;
    }

    /**
     * Builds the Basic credential as Base64 of "id:password" using the platform default charset;
     * for id "a" and password "b" this gives "YTpi". NO_WRAP keeps the result on one line so it
     * fits in a header. Returns null if anything throws.
     */
    private String createAuthString()
    {
        try
        {
            return Base64.encodeToString(
                    (mOption.getPrinterId() + ":" + mOption.getPrinterPassword()).getBytes(),
                    Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            outputLogInfo(e);
            return null;
        }
    }

    /**
     * Builds an unsent GET connection with the auth header and equal connect and read timeouts.
     * Returns null on any setup failure, which the public callers turn into
     * IllegalArgumentException.
     */
    private HttpsURLConnection createRequest(String url, int connectReadTimeout)
    {
        HttpsURLConnection req = null;

        try
        {
            URL google = new URL(url);

            req = (HttpsURLConnection)google.openConnection();

            if(!mOption.getDoVerification())
            {
                SSLContext sslcontext = createSslContext();

                req.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        try {
                            if (session.getPeerHost().equals("invalid.hostname.local.invalid")) {
                                throw new Exception();
                            }
                            if (hostname.equals("invalid.hostname.local.invalid")) {
                                throw new Exception();
                            }
                        }
                        catch(Exception e)
                        {
                            return false;
                        }
                        return true;
                    }
                });

                req.setSSLSocketFactory(sslcontext.getSocketFactory());
            }

            req.setRequestMethod("GET");
            req.setRequestProperty("Connection", "Keep-Alive");
            req.setRequestProperty("Authorization", "Basic " + createAuthString());
            req.setConnectTimeout(connectReadTimeout);
            req.setReadTimeout(connectReadTimeout);

        }
        catch (Exception e)
        {
            outputLogInfo(e);
            req = null;
        }

        return req;
    }

    /**
     * Returns null if the context cannot be created or initialised; the caller's getSocketFactory
     * call then throws, and its catch turns that into a null connection.
     */
    private SSLContext createSslContext()
    {
        SSLContext sslcontext = null;

        try
        {
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager()
            {
                public X509Certificate[] getAcceptedIssuers()
                {
                    return null;
                }

                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException
                {
                    try
                    {
                        if ((certs == null) || (certs.length == 0))
                        {
                            throw new CertificateException();
                        }

                        for (X509Certificate x509Certificate : certs)
                        {
                            x509Certificate.checkValidity();
                        }
                    }
                    catch (Exception e)
                    {
                        throw new CertificateException(e);
                    }
                }

                public void checkClientTrusted(X509Certificate[] certs, String authType)
                {
                    try
                    {
                        if ((certs == null) || (certs.length == 0))
                        {
                            throw new CertificateException();
                        }

                        for (X509Certificate x509Certificate : certs)
                        {
                            x509Certificate.checkValidity();
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }};

            sslcontext = SSLContext.getInstance("SSL");
            sslcontext.init(null, trustAllCerts, null);
        }
        catch (Exception e)
        {
            outputLogInfo(e);
        }

        return sslcontext;
    }

    /**
     * Reflection handles for the logging hook; if the lookup fails they stay null, the invoke in
     * outputLogInfo throws, and the call is silently dropped.
     */
    protected static Class<?> mClassOutputLog;
    protected static Method mOutputLogInfoMethod;

    protected static void initializeOuputLogFunctions()
    {
        try
        {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            // Looks up a method that takes a long and an Object array; outputLogInfo passes 0 for
            // the long and the caller's arguments as the array.
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Every exception, including one from a missing hook, is caught here, so a logging failure
     * never interrupts an update.
     */
    protected static void outputLogInfo(Object... args)
    {
        try
        {
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, args);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Opens a GET to the ADMINCHECK path and returns the HTTP status without reading the body. A
     * null address or a failed setup raises IllegalArgumentException; network errors are logged
     * and rethrown, and the connection is disconnected in every case.
     */
    public int checkSecurity(String printerAddress, int connectReadTimeout) throws IOException
    {
        HttpsURLConnection req = null;

        if (printerAddress == null)
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        req = createRequest(String.format("https://%s/FIRMWAREUPDATE/ADMINCHECK", printerAddress), connectReadTimeout);

        if (req == null)
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        try
        {
            req.connect();

            return req.getResponseCode();
        }
        catch (Exception ex)
        {
            outputLogInfo(ex);
            // Rethrowing the caught Exception fits the IOException clause because the try body can
            // throw only IOException or unchecked exceptions.
            throw ex;
        }
        finally
        {
            try
            {
                req.disconnect();
                req = null;
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Writes the given bytes to a file of the given name in the app cache directory, replacing any
     * existing file. Returns the file's path, or null on null input or any failure.
     */
    public String createFirmwareFile(Context context, byte[] source, String fileName)
    {
        String destFilePath = null;

        if ((context == null) || (source == null) || (fileName == null))
        {
            return null;
        }

        destFilePath = context.getCacheDir().toString() + "/" + fileName;

        File destFile = new File(destFilePath);

        // An existing file that cannot be deleted aborts the call instead of being written over.
        if (destFile.exists() && !destFile.delete())
        {
            outputLogInfo();
            return null;
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try
        {
            if (!destFile.createNewFile())
            {
                outputLogInfo();
                return null;
            }

            fos = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(fos);
            bos.write(source);
        }
        catch (Exception ex)
        {
            outputLogInfo(ex);
            destFilePath = null;
        }
        finally
        {
            // Closing bos also closes fos, so the later flush and close on fos only matter when
            // bos was never created.
            if (bos != null)
            {
                try
                {
                    bos.flush();
                    bos.close();
                }
                catch (Exception ex2)
                {
                }
            }

            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (Exception ex2)
                {
                }
            }
        }

        return destFilePath;
    }

    /**
     * Copies the image at updateFirmwareFile into a new cache file named fileName, framed as a
     * multipart/form-data body with one part named "fname". Returns the new path, or null if an
     * input is null, the old file cannot be replaced, or the copy fails.
     */
    public String createFirmwareFileWithMultiPart(Context context, String updateFirmwareFile, String fileName)
    {
        String destFilePath = null;

        if ((context == null) || (updateFirmwareFile == null) || (fileName == null))
        {
            return null;
        }

        destFilePath = context.getCacheDir().toString() + "/" + fileName;

        File destFile = new File(destFilePath);

        if (destFile.exists() && !destFile.delete())
        {
            outputLogInfo();
            return null;
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try
        {
            if (!destFile.createNewFile())
            {
                outputLogInfo();
                return null;
            }

            FileOutputStream fos = new FileOutputStream(destFile);
            bos = new BufferedOutputStream(fos);

            // The part headers end with an empty line (the doubled CRLF), after which the raw
            // image bytes follow unchanged.
            bos.write(String.format("--%s\r\n", BOUNDARY).getBytes("UTF-8"));
            bos.write(String.format("Content-Disposition: form-data; name=\"fname\"; filename=\"%s\"\r\n", fileName).getBytes("UTF-8"));
            bos.write("Content-Type: application/octet-stream\r\n".getBytes("UTF-8"));
            bos.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));

            bis = new BufferedInputStream(new FileInputStream(updateFirmwareFile), BUFFER_SIZE);

            byte[] data = new byte[FirmwareHttpsUpdater.BUFFER_SIZE];
            int readSize = 0;

            while(true)
            {
                readSize = bis.read(data);

                if(readSize != -1)
                {
                    bos.write(data,0,readSize);
                }
                else
                {
                    break;
                }
            }

            // Closing delimiter: CRLF, then the boundary followed by "--". A 1,000-byte image
            // yields 1,000 bytes plus these fixed headers and trailer, and that total becomes the
            // POST length.
            bos.write(String.format("\r\n--%s--\r\n", BOUNDARY).getBytes("UTF-8"));
        }
        catch (Exception ex)
        {
            // Removes the partial body after a failed copy; a failed delete is only logged.
            if(destFile.exists() && !destFile.delete())
            {
               outputLogInfo();
            }

            outputLogInfo(ex);

            destFilePath = null;
        }
        finally
        {
            if (bis != null)
            {
                try
                {
                    bis.close();
                }
                catch (Exception ex2)
                {
                }
            }

            if (bos != null)
            {
                try
                {
                    bos.flush();
                    bos.close();
                }
                catch (Exception ex2)
                {
                }
            }
        }

        return destFilePath;
    }

    /**
     * Deletes the file if it exists; a null path or a failed delete is only logged, never thrown.
     */
    public void deleteFirmwareFile(String path)
    {
        if (path == null)
        {
            outputLogInfo();
            return;
        }

        File file = new File(path);

        if (file.exists() && !file.delete())
        {
            outputLogInfo();
        }
    }

    /**
     * Same request pattern as checkSecurity, but against the FIRMWAREUPDATE path; returns only the
     * status code.
     */
    public int preUpdate(String printerAddress, int connectReadTimeout) throws IOException
    {
        HttpsURLConnection req = null;

        if (printerAddress == null)
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        req = createRequest(String.format("https://%s/FIRMWAREUPDATE", printerAddress), connectReadTimeout);

        if (req == null)
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        try
        {
            req.connect();

            return req.getResponseCode();
        }
        catch (Exception ex)
        {
            outputLogInfo(ex);
            throw ex;
        }
        finally
        {
            try
            {
                req.disconnect();
                req = null;
            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Builds the multipart cache file, opens a POST sized to it, streams it in BUFFER_SIZE chunks
     * while reporting progress, and returns the HTTP status. Once the connection exists, the
     * finally block deletes the cache file whatever the outcome.
     */
    public int update(Context context, String printerAddress, String updateFirmwareFile, OnProgressListener listener) throws IOException
    {
        HttpsURLConnection req = null;

        if((context == null) || (printerAddress == null) || (updateFirmwareFile == null) || (listener == null))
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        String url = String.format("https://%s/DOWN/FIRMWAREUPDATE/ROM1", printerAddress);

        // The same name serves as the cache file name and as the filename field inside the
        // multipart part.
        String fileName = "VLEj1FDfUB"; // dummy file name

            // From here on, updateFirmwareFile holds the path of the multipart copy, not the
            // caller's image; everything below uploads and deletes this copy.
            updateFirmwareFile = createFirmwareFileWithMultiPart(context,updateFirmwareFile,fileName);

            if ((updateFirmwareFile == null))
        {
            outputLogInfo();
            throw new IllegalArgumentException();
        }

        // This overload sizes the request from the multipart file and uses CONNECT_READ_TIMEOUT,
        // so no caller timeout applies to the upload.
        req = createRequest(url, updateFirmwareFile);

        if (req == null)
        {
            outputLogInfo();
            if(updateFirmwareFile != null)
            {
                deleteFirmwareFile(updateFirmwareFile);
            }
            throw new IllegalArgumentException();
        }

        boolean isUploaded = false;

        BufferedInputStream inputStream         = null;
        FilterOutputStream  outputStream        = null;

        long contentLength = 0;
        long totalSize     = 0;

        try
        {
            req.connect();

            outputStream  = new FilterOutputStream(req.getOutputStream());

            int  bufferSize    = 0;

            byte[] buffer = new byte[BUFFER_SIZE];

            File file = new File(updateFirmwareFile);

            contentLength = file.length();

            // An empty body is refused; the IllegalArgumentException is caught below, logged and
            // rethrown.
            if(contentLength <= 0)
            {
                deleteFirmwareFile(updateFirmwareFile);
                throw new IllegalArgumentException();
            }

            inputStream = new BufferedInputStream(new FileInputStream(file),FirmwareHttpsUpdater.BUFFER_SIZE);

            totalSize = 0;
            bufferSize = 0;

            buffer = new byte[FirmwareHttpsUpdater.BUFFER_SIZE];

            while((bufferSize = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bufferSize);
                totalSize += bufferSize;
                // Progress is bytes sent over the whole multipart length; for example, after the
                // first 262,144 of 1,048,576 bytes the listener gets 0.25.
                listener.OnUpdateFirmwareHttpsProgress(((float) totalSize) / ((float) contentLength));
            }

            outputStream.flush();

            isUploaded = true;

            // getResponseCode waits for the printer's reply, so a slow firmware write can time out
            // here after every byte has been sent.
            return req.getResponseCode();
        }
        catch (SocketTimeoutException e1)
        {
            outputLogInfo(e1);
            // A timeout after the body was fully written and flushed counts as success (200); a
            // timeout any earlier counts as failure (500).
            return (isUploaded && totalSize == contentLength) ? 200 : 500;
        }
        catch (Exception e)
        {
            outputLogInfo(e);
            throw e;
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ex)
                {
                }
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.flush();
                    outputStream.close();
                }
                catch (Exception ex)
                {
                }
            }

            try
            {
                req.disconnect();
            }
            catch (Exception ex)
            {
            }

            // Removes only the multipart copy, never the caller's original image.
            deleteFirmwareFile(updateFirmwareFile);
        }
    }

    /**
     * Builds the upload POST. The streaming length is fixed to the multipart file's size, so
     * update must write exactly that many bytes. Returns null on null input or any setup failure.
     */
    private HttpsURLConnection createRequest(String url, String updateFirmwareFile)
    {
        HttpsURLConnection req = null;

        if ((url == null) || (updateFirmwareFile == null))
        {
            outputLogInfo();
            return null;
        }

        try
        {
            URL google = new URL(url);
            req = (HttpsURLConnection) google.openConnection();

            if(!mOption.getDoVerification())
            {
                SSLContext sslcontext = createSslContext();

                req.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        try {
                            if (session.getPeerHost().equals("invalid.hostname.local.invalid")) {
                                throw new Exception();
                            }
                            if (hostname.equals("invalid.hostname.local.invalid")) {
                                throw new Exception();
                            }
                        }
                        catch(Exception e)
                        {
                            return false;
                        }
                        return true;
                    }
                });

                req.setSSLSocketFactory(sslcontext.getSocketFactory());
            }

            req.setRequestMethod("POST");
            req.setDoOutput(true);

            String authString = createAuthString();
            long contentLength = new File(updateFirmwareFile).length();

            req.setRequestProperty("Connection", "Keep-Alive");
            req.setRequestProperty("Authorization", "Basic " + authString);
            req.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Fixed-length mode streams the body without buffering it all in memory and sets
            // Content-Length from the file size read above.
            req.setFixedLengthStreamingMode((int)contentLength);
            req.setConnectTimeout(CONNECT_READ_TIMEOUT);
            req.setReadTimeout(CONNECT_READ_TIMEOUT);
        }
        catch (Exception e)
        {
            outputLogInfo(e);
            req = null;
        }

        return req;
    }
}
