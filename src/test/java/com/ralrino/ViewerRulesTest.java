package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** What the viewer rests on: the fit and its scale limits, the tile sample size, tiles decoded by region. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerRulesTest {

    @Test
    public void fitsInsideByDefaultAndCoversAsSecondBest() {
        RectFitTransformer transformer = new RectFitTransformer();
        // A 3:2 image rect in a 320x414 view: inside-fit by the width, cover by the height.
        transformer.setup(new RectF(0, 0, 3000, 2000), new RectF(0, 0, 320, 414));
        assertEquals(320f / 3000, MatrixUtils.getScale(transformer.getDefaultMatrix(Rotation.ROTATE_NORMAL)), 1e-4);
        // Second best is the larger of the cover and one image pixel a screen pixel: a 480 px wide
        // image drawn into the 3000-unit rect (scale 6.25) gets the cover; a 6000 px one (0.5) gets 2.
        Matrix small = new Matrix();
        small.setScale(6.25f, 6.25f);
        transformer.adjustScale(small);
        assertEquals(414f / 2000, MatrixUtils.getScale(transformer.getSecondBestMatrix(Rotation.ROTATE_NORMAL)), 1e-4);
        Matrix large = new Matrix();
        large.setScale(0.5f, 0.5f);
        transformer.adjustScale(large);
        assertEquals(2f, MatrixUtils.getScale(transformer.getSecondBestMatrix(Rotation.ROTATE_NORMAL)), 1e-4);
        RectF shown = new RectF(0, 0, 3000, 2000);
        transformer.getDefaultMatrix(Rotation.ROTATE_NORMAL).mapRect(shown);
        assertEquals(0, shown.left, 1e-3);
        assertEquals(320, shown.right, 1e-3);
        assertEquals(207, shown.centerY(), 1e-3);
        assertEquals(213.333, shown.height(), 1e-3);
    }

    @Test
    public void sampleSizeIsThePowerOfTwoTheScaleAllows() {
        assertEquals(1, RecyclingDrawable.sampleSizeFor(1f));
        assertEquals(1, RecyclingDrawable.sampleSizeFor(0.6f));
        assertEquals(2, RecyclingDrawable.sampleSizeFor(0.5f));
        assertEquals(8, RecyclingDrawable.sampleSizeFor(0.1f));
    }

    @Test
    public void tilesSeenAreDecodedByRegionAndDrawn() throws Exception {
        Bitmap source = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        RegionDecoder decoder = RegionDecoderFactory.DEFAULT_FACTORY.newDecoder(new ByteArrayInputStream(png.toByteArray()));
        assertEquals(1200, decoder.getWidth());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        RecyclingDrawable drawable = new RecyclingDrawable(Collections.singletonList(decoder), 0,
                Bitmap.Config.ARGB_8888, executor);
        // Drawn at a quarter of its size into a 300x150 view: one tile of 2048 px at sample 4.
        Matrix quarter = new Matrix();
        quarter.setScale(0.25f, 0.25f);
        drawable.setDrawMatrices(quarter, new Matrix(), new RectF(0, 0, 300, 150), null);
        Bitmap screen = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.concat(quarter);
        drawable.draw(canvas);
        assertEquals(0, screen.getPixel(150, 75));

        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        drawable.draw(canvas);
        assertEquals(Color.BLUE, screen.getPixel(150, 75));
        drawable.recycle();
    }
}
