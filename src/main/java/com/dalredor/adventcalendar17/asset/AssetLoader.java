/*
 * Builds every shared font and image region once, into public static fields that screens and
 * buttons read directly. Five font sizes come from scaling the library's built-in font. Each image
 * file is cut into a grid of regions and flipped to suit the y-down camera. load needs a live GL
 * context, because creating a Texture uploads to the GPU, so it runs from AdventCalendar.create.
 */
package com.dalredor.adventcalendar17.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Loads the fonts and images once, before any screen is built. The images are blank placeholders;
 * every region is flipped for the y-down screens.
 */
public class AssetLoader {

    public static BitmapFont font15;
    public static BitmapFont font20;
    public static BitmapFont font25;
    public static BitmapFont font30;
    public static BitmapFont font40;

    public static TextureRegion[][] buttonTextureRegion;
    public static TextureRegion dpad;
    public static TextureRegion solvedImage;
    public static TextureRegion tree;
    public static TextureRegion[][] trainTextureRegion;
    public static TextureRegion[][] heartsTextureRegion;
    public static TextureRegion[] gearTextureRegion;
    public static TextureRegion[] midasTextureRegion;
    public static TextureRegion[][] mirrorTextureRegion;

    public static void load() {
        // The scale is size / 15, so size 15 is the font's native scale of 1, and font40 is scaled
        // by about 2.67.
        font15 = createFont(15);
        font20 = createFont(20);
        font25 = createFont(25);
        font30 = createFont(30);
        font40 = createFont(40);

        // split returns rows of cells; [0][0] keeps only the top-left cell, as for the 400 by 500
        // tree, and [0] keeps the first row, as for gear and midas.
        buttonTextureRegion = split("buttons.png", 64, 64);
        dpad = split("dpad.png", 76, 76)[0][0];
        solvedImage = split("solved.png", 32, 32)[0][0];
        tree = split("tree.png", 400, 500)[0][0];
        trainTextureRegion = split("train.png", 32, 32);
        heartsTextureRegion = split("hearts.png", 30, 30);
        gearTextureRegion = split("gear.png", 48, 48)[0];
        midasTextureRegion = split("midas.png", 40, 40)[0];
        mirrorTextureRegion = split("mirror.png", 24, 24);
    }

    /**
     * the built-in font, flipped and scaled to the size in pixel
     */
    private static BitmapFont createFont(int size) {
        // Passing true builds a flipped font, so glyphs stand upright under the y-down camera.
        BitmapFont font = new BitmapFont(true);
        font.getData().setScale(size / 15f);
        // Linear filtering smooths the upscaled glyphs, which would look blocky with nearest
        // filtering.
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return font;
    }

    private static TextureRegion[][] split(String file, int width, int height) {
        // TextureRegion.split divides with integer division, so any partial cell at the right or
        // bottom edge of the file is dropped.
        TextureRegion[][] regions = TextureRegion.split(new Texture(Gdx.files.internal(file)), width, height);
        for (TextureRegion[] row : regions) {
            for (TextureRegion region : row) {
                // Flipping on y only makes the images upright under the same y-down camera that
                // the flipped fonts expect.
                region.flip(false, true);
            }
        }
        return regions;
    }
}
