/*
 * Adds image handling and file naming to ScanSessionBase for ID card scanning. NV21 preview frames
 * become bitmaps, either through a JPEG round-trip with optional rotation or through the native
 * ProcessImagePreview. They are then cropped with a rectangle from the native result and written
 * to JPEG files. Card detection and memory release reach the native library only after initEngine
 * has returned STATUS_OK and set the initialized flag. Output names live in static fields shared
 * by every instance, and an unset name falls back to a timestamp.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.text.TextUtils;

import com.pelrofen.nativelib.IDCardScan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;

public abstract class IdCardScanBase extends ScanSessionBase
{

    /**
     * Set only by initEngine; while it is false, detectCard returns null and releaseResources does
     * nothing.
     */
    protected boolean initialized = false;
    /**
     * Return code of initEngine for success and the only value that sets initialized.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    /**
     * These static fields are written by instance setters, so setting a name on one object changes
     * it for all; the getters strip a trailing ".jpg" in place.
     */
    private static  String wholeName;
    private static  String frontName;
    private static  String backName;
    private static  String photoName;
    private static  String sealName;
    private static  String headName;


    /**
     * 描述：将NV21预览数据转为位图，并按识别结果中的角度旋转
     * @param bytes
     * @param width
     * @param height
     * @param result
     * @return
     */

    protected static Bitmap decodeYuvPreview(byte[] bytes, int width , int height,IDCardScan.Result result ) {

        Bitmap bitmap = null;

        try {
            // Passing null strides makes YuvImage derive them from width, so bytes must be tightly
            // packed NV21 of exactly width by height.
            YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // BitmapFactory cannot read raw NV21, so the whole frame is compressed to JPEG at
            // quality 70 and decoded back.
            image.compressToJpeg(new Rect(0,0,width, height), 70, bos);
            bitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

            // Rotation is skipped when result is null or result.j is 0, and the decoded bitmap is
            // returned unchanged.
            if (result != null && result.j != 0) {
                // 按结果中的角度旋转，更正原始图像

                //create a matrix for the manipulation
                Matrix matrix = new Matrix();
                //rotate the bit map

                matrix.setRotate(result.j, width/2, height/2);
                //create a new bitmap from the original using the matrix to transform the result
                try {
                    // createBitmap with a matrix may return the source itself, so the original is
                    // recycled only when a different bitmap comes back; an OutOfMemoryError keeps
                    // the unrotated bitmap.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                    if (rotatedBitmap != null && !rotatedBitmap.equals(bitmap)) {
                        if (!bitmap.isRecycled())   //释放资源
                            bitmap.recycle();
                        bitmap = rotatedBitmap;
                    }
                } catch (OutOfMemoryError e) {
                    // ignore the exception
                }

            }

        } catch (Exception e)
        {
            // A failed decode leaves bitmap null and ends here through the rotation step, so the
            // method then returns null.
            e.printStackTrace();
        }

        return  bitmap;

    }

    /**
     * Lets the native ProcessImagePreview fill result, then copies result.k into a new ARGB_8888
     * bitmap of result.l by result.m pixels. result.k therefore needs 4 bytes per pixel: 600 by
     * 378 needs 907200 bytes. Returns null when result.k stays null or the call throws before the
     * bitmap exists.
     */
    protected static Bitmap processPreviewBitmap(byte[] bytes, int width , int height,IDCardScan.Result result)
    {
        Bitmap bitmap = null;
        try
        {

            IDCardScan.ProcessImagePreview(bytes, width, height,result);
            if (result.k != null)
            {
                bitmap  = Bitmap.createBitmap(result.l, result.m,
                        Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(result.k));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     * 描述：自由裁切图像
     * @param source
     * @param result
     * @return
     */

    protected static Bitmap cropCard(Bitmap source,IDCardScan.Result result) {

        Bitmap croppedBitmap = null;
        try
        {
            if (source != null) {
                // The rectangle is scaled by result.l/600 across and result.m/378 down, and min
                // and abs accept corners in either order. Compound assignment to the int fields
                // truncates: with result.l at 900 the factor is 1.5, so a left of 25 becomes 37. A
                // region outside source makes createBitmap throw, and the method returns null.
                Rect realRect = result.e(0);
                float factor = result.l / 600.0f;   //600为截取图像原始比例
                float factor2 = result.m / 378.0f;  //378为截取图像原始比例

                realRect.left *= factor;
                realRect.right *= factor;

                realRect.top *= factor2;
                realRect.bottom *= factor2;
                croppedBitmap = Bitmap.createBitmap(source, Math.min(realRect.left, realRect.right), Math.min(realRect.top, realRect.bottom),
                        Math.abs(realRect.right - realRect.left), Math.abs(realRect.bottom - realRect.top));


            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return croppedBitmap;

    }

    /**
     * Works like cropCard but takes its rectangle from result.e(30) instead of result.e(0);
     * scaling, truncation and null on failure are the same.
     */
    protected static Bitmap cropCardInset(Bitmap source,IDCardScan.Result result) {

        Bitmap croppedBitmap = null;
        try
        {
            if (source != null) {
                Rect realRect = result.e(30);
                float factor = result.l / 600.0f;   //600为截取图像原始比例
                float factor2 = result.m / 378.0f;  //378为截取图像原始比例

                realRect.left *= factor;
                realRect.right *= factor;

                realRect.top *= factor2;
                realRect.bottom *= factor2;
                croppedBitmap = Bitmap.createBitmap(source, Math.min(realRect.left, realRect.right), Math.min(realRect.top, realRect.bottom),
                        Math.abs(realRect.right - realRect.left), Math.abs(realRect.bottom - realRect.top));


            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return croppedBitmap;

    }

    /**
     * Writes bitmap as a JPEG of quality 90 to path plus name, with the name used exactly as
     * given, and returns the absolute path. Returns null when path or name is null or empty,
     * bitmap is null, or the file cannot be opened or written.
     */
    protected static String saveBitmap(String path, String name, Bitmap bitmap) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name) || bitmap == null) {
            return null;
        }
        File file = new File(path, name);
        // An existing file with this name is deleted first, so repeated saves under one name keep
        // only the latest image.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }   /**
     * 描述：检测卡片的四边坐标
     * @param data
     * @param width
     * @param height
     * @param format
     * @param rotateDegree
     * @param index
     * @param multiPer
     * @return
     */
    public int[] detectCard(byte[] data, int width, int height, int format,
                            int rotateDegree, int index,int multiPer)  {
        // Detection needs a successful initEngine first.
        if (!initialized) {
            return null;
        }

        // The native call fills eight ints, four x,y corner pairs per the inline note; only a
        // positive return hands them out, and zero or less gives null.
        int[] coords = new int[8]; // (x1,y1) (x2,y2) (x3,y3)(x4,y4)
        if (IDCardScan.DetectCard(data, width, height, format, rotateDegree,
                index, multiPer, coords) > 0)
        {
            return coords;
        }
        else
        {
            return null;
        }
    }


    /**
     * Frees native memory only after a successful initEngine; initialized is left true, so a
     * second call reaches ReleaseMemory again.
     */
    public void releaseResources()
    {
        if(initialized)
        {
            IDCardScan.ReleaseMemory();
        }
    }

    /**
     * Cuts at the last ".jpg" and stores the shortened name back, so "card.jpg" becomes "card" and
     * "a.jpg.bak" becomes "a". A null or empty field gives a new timestamp on every call.
     */
    protected static String getWholeName()
    {
        if(!TextUtils.isEmpty(wholeName))
        {
            if(wholeName.contains(".jpg"))
            {
                wholeName = wholeName.substring(0,wholeName.lastIndexOf(".jpg"));

            }
            return wholeName;
        }
        else
        {
            return  defaultFileName();
        }

    }

    /**
     * Same ".jpg" stripping and timestamp fallback as getWholeName, applied to frontName.
     */
    protected static String getFrontName()
    {
        if(!TextUtils.isEmpty(frontName))
        {
            if(frontName.contains(".jpg"))
            {
                frontName = frontName.substring(0,frontName.lastIndexOf(".jpg"));
            }
            return frontName;
        }
        else
        {
            return  defaultFileName();
        }

    }


    /**
     * Same stripping and fallback, applied to backName.
     */
    protected static String getBackName()
    {
        if(!TextUtils.isEmpty(backName))
        {
            if(backName.contains(".jpg"))
            {
                backName = backName.substring(0,backName.lastIndexOf(".jpg"));
            }
            return backName;
        }
        else
        {
            return  defaultFileName();
        }

    }

    /**
     * Same stripping and fallback, applied to photoName.
     */
    protected static String getPhotoName()
    {
        if(!TextUtils.isEmpty(photoName))
        {
            if(photoName.contains(".jpg"))
            {
                photoName = photoName.substring(0,photoName.lastIndexOf(".jpg"));
            }
            return photoName;
        }
        else
        {
            return  defaultFileName();
        }

    }

    /**
     * Same stripping and fallback, applied to headName.
     */
    protected static String getHeadName()
    {
        if(!TextUtils.isEmpty(headName))
        {
            if(headName.contains(".jpg"))
            {
                headName = headName.substring(0,headName.lastIndexOf(".jpg"));
            }
            return headName;
        }
        else
        {
            return  defaultFileName();
        }

    }

    /**
     * Same stripping and fallback, applied to sealName.
     */
    protected static String getSealName()
    {
        if(!TextUtils.isEmpty(sealName))
        {
            if(sealName.contains(".jpg"))
            {
                sealName = sealName.substring(0,sealName.lastIndexOf(".jpg"));
            }
            return sealName;
        }
        else
        {
            return  defaultFileName();
        }

    }

    /**
     * Joins year, month, day, hour, minute, second and millisecond with hyphens. MONTH counts from
     * zero, so 1 is added. Fields are not zero-padded, so hour 9, minute 5, second 3 appear as
     * "9-5-3". Two calls in the same millisecond return the same string.
     */
    protected static String defaultFileName()
    {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);
        String date = year + "-" + month + "-" + day + "-" + hour + "-"
                + minute + "-" + second + "-" + millisecond;
        return  date;
    }

    /**
     * 描述：设置拍摄保存的整幅图像的名称
     * @param name
     */
    public void setWholeName(String name)
    {
        // Stored statically and used by every instance; a ".jpg" suffix is removed the next time
        // getWholeName reads it.
        wholeName = name;
    }

    /**
     * 描述：设置拍摄保存的身份证反面的名称
     * @param name
     */
    public void setBackName(String name)
    {
        // Static, like every other name field, and stripped of ".jpg" by getBackName.
        backName = name;
    }


    /**
     * 描述：设置拍摄保存的身份证头像照片的名称
     * @param name
     */
    public void setPhotoName(String name)
    {
        // Static and stripped of ".jpg" by getPhotoName.
        photoName = name;
    }

    /**
     * 描述：设置拍摄保存的头肩照头像的名称
     * @param name
     */
    public void setHeadName(String name)
    {
        // Static and stripped of ".jpg" by getHeadName.
        headName = name;
    }

    /**
     * 描述：设置拍摄保存的护照上盖章照头像的名称
     * @param name
     */
    public void setSealName(String name)
    {
        // Static and stripped of ".jpg" by getSealName.
        sealName = name;
    }

    /**
     * 描述：设置拍摄保存的身份证正面的名称
     * @param name
     */
    public void setFrontName(String name)
    {
        // Static and stripped of ".jpg" by getFrontName.
        frontName = name;
    }

    @Override
    public int initEngine(Context context,
                          String recognizeInfo)
    {

        // Every code other than STATUS_OK, not only STATUS_ERROR, leaves initialized false, and a
        // failed later call clears the flag that an earlier success set.
        int result =  super.initEngine(context,
                recognizeInfo);
        if (result == STATUS_OK)
        {
            initialized = true;

        }
        else
        {
            initialized = false;
        }
        return result;

    }


}
