package com.melnono.handheld_melnono.business.ztk_vod.utils;

import com.melnono.handheld_melnono.UniApplicationContext;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MediaUtil {

    /** The app's folder for downloaded videos. */
    public static File getDownloadDir() {
        return new File(UniApplicationContext.getContext().getFilesDir(), "download");
    }

    /** The file in the download folder for the given name: the MD5 of the name plus the extension. */
    public static File createMD5File(String name, String ext) {
        File dir = getDownloadDir();
        // The folder is created here, so the returned file can be written straight away.
        dir.mkdirs();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads back to 32 digits; a digest
            // starting 0x00 would otherwise give only 30.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)) + ext);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
