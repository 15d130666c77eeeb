/*
 * Builds, once, the full set of clickable buttons used across the game and stores them in the
 * button list owned by the MainPanel given to the constructor. init fills that list only when it
 * is empty, so calling it again adds nothing. Each button gets fixed pixel geometry, a function
 * string that identifies it, usually a font, and a stroke width. Buttons meant for different
 * screens often share one rectangle and are told apart only by their function string. After all
 * are added, every button in the list has setBOpaque(false) applied.
 */
package com.dalredor.adventcalendar17.game;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.asset.AssetLoader;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.dalredor.adventcalendar17.entity.ApoButtonColor;
import com.dalredor.adventcalendar17.entity.ApoButtonImage;
import com.dalredor.adventcalendar17.entity.ApoButtonLanguage;
import com.dalredor.adventcalendar17.entity.ApoButtonMovement;
import com.dalredor.adventcalendar17.entity.ApoButtonPresent;
import com.dalredor.adventcalendar17.entity.ApoButtonSolutionPresent;
import com.dalredor.adventcalendar17.entity.ApoButtonSwap;
import com.dalredor.adventcalendar17.game.match.Match;
import com.dalredor.adventcalendar17.game.swap.Swap;
import com.dalredor.adventcalendar17.game.train.ChristmasTrain;
import com.dalredor.adventcalendar17.game.tree.TreeConstants;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Holds no state of its own beyond the game reference; all output goes into the game's button
 * list.
 */
public class ButtonProvider {

    /**
     * Owner of the button list that init fills; the provider only appends to that list and never
     * keeps a copy.
     */
    private final MainPanel game;

    public ButtonProvider(MainPanel game) {
        this.game = game;
    }

    /**
     * Math.random() is in [0, 1), so the product truncates to an index from 0 to COLORS.length -
     * 1; with 5 colours a draw of 0.99 gives index 4. COLORS must hold at least one entry, or the
     * lookup throws.
     */
    private float[] getRandomColor() {
        return Constants.COLORS[(int) (Math.random() * Constants.COLORS.length)];
    }

    /**
     * Appends every button in a fixed order, so a button's list position depends on how many were
     * added before it; inserting a new button shifts the index of each one after it.
     */
    public void init() {
        // Guards against filling the list twice: once any button exists, the whole body is skipped
        // and the existing buttons stay as they are.
        if (this.game.getButtons() == null || this.game.getButtons().size() <= 0) {
            this.game.getButtons().clear();

            // The default font for most buttons below; the three main menu buttons never call
            // setFont, and the language, submit and keyboard buttons use font25 or font30 instead.
            BitmapFont font = AssetLoader.font40;
            ApoButton button;
            String text;
            String function;
            int width;
            int height;
            int x;
            int y;

            text = "X";
            function = "X";
            width = 64;
            height = 64;
            // Pins the close button 5 pixels in from the 1024-wide, 768-high extent: x = 1024 - 64
            // - 5 = 955 and y = 768 - 64 - 5 = 699.
            x = 1024 - width - 5;
            y = 768 - 1 * height - 5;
            button = new ApoButtonColor(x, y, width, height, function, text, Constants.COLOR_BACKGROUND, Constants.COLOR_WHITE);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            width = 120;
            height = 120;

            // Counts completed rows of present buttons; each new row starts 50 pixels further
            // right and its right limit moves 60 pixels further left, which narrows the rows into
            // a pyramid.
            int add = 1;
            x = 50;
            y = 768 - height;
            // Creates presents 1 to 24; each button's label and function are both its number, and
            // each gets its own random colour.
            for (int i = 1; i < 25; i++) {
                text = String.valueOf(i);
                function = String.valueOf(i);
                button = new ApoButtonPresent(x, y, width, height, function, text, getRandomColor());
                button.setStroke(3);
                button.setFont(font);
                this.game.getButtons().add(button);
                x += width + 10;
                // Wraps once the next button would pass 1024 - 60 * add. Traced with width 120 and
                // step 130: row 1 holds x = 50..830 (7 buttons), row 2 x = 100..750 (6), row 3 x =
                // 150..670 (5), row 4 x = 200..590 (4), and row 5 holds presents 23 and 24 at x =
                // 250 and 380. Each wrap lowers y by 123, from 648 down to 156.
                if (x + width > 1024-width/2 * add) {
                    x = 50 + 50*add;
                    add += 1;
                    y -= height + 3;
                }

            }

            text = "start";
            function = "start";
            width = 60;
            height = 65;
            // Centres the 60-wide start button on x = 480, giving x = 450 and y = 570.
            x = 480 - width / 2;
            y = 635 - height;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][0]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "stop";
            function = "stop";
            width = 60;
            height = 65;
            // Stop uses exactly the same rectangle as start; only the function string and texture
            // region differ.
            x = 480 - width / 2;
            y = 635 - height;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[1][0]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "reset";
            width = 60;
            height = 65;
            // Reset sits to the right of start and stop, at x = 560 on the same row.
            x = 560;
            y = 635 - height;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[1][1]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "swap_r";
            width = 64;
            height = 64;
            // Right-aligns the button against x = 239, so it starts at 175; swap_u below sits at x
            // = 783 on the same row.
            x = 239 - width;
            y = 25;
            button = new ApoButtonSwap(x, y, width, height, function, text, Swap.COLOR_BORDER, Swap.COLOR_BACKGROUND);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "swap_u";
            width = 64;
            height = 64;
            x = 783;
            y = 25;
            button = new ApoButtonSwap(x, y, width, height, function, text, Swap.COLOR_BORDER, Swap.COLOR_BACKGROUND);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "ltt_u";
            width = 100;
            height = 100;
            // ltt_u, mirror_u, soko_u, one_u and square_u all occupy the same 100x100 square at
            // (5, 50).
            x = 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "ltt_r";
            width = 100;
            height = 100;
            // The right-hand 100-pixel buttons here align to 960 - 5, so x = 855; one_r and
            // square_r instead align to 1024, at x = 919.
            x = 960 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "mirror_u";
            width = 100;
            height = 100;
            x = 5;
            y = 50;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[1][1]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "mirror_r";
            width = 100;
            height = 100;
            x = 960 - width - 5;
            y = 50;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "x";
            function = "mirror_x";
            width = 100;
            height = 100;
            x = 960 - width - 5;
            // Places mirror_x above mirror_r: y = 768 - 50 - 50 - 100 = 568.
            y = 768 - height / 2 - 50 - 100;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][3]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "soko_u";
            width = 100;
            height = 100;
            x = 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "soko_r";
            width = 100;
            height = 100;
            x = 960 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "one_u";
            width = 100;
            height = 100;
            x = 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "one_r";
            width = 100;
            height = 100;
            x = 1024 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "";
            function = "main_menu";
            width = 120;
            height = 130;
            // Lays out three 120-wide buttons with 10-pixel gaps centred on x = 480: menu at 290,
            // reload at 420, play at 550, all at y = 380.
            x = 480 - width / 2 - width - 10;
            y = 380;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][1]);
            // These three use stroke 5 and keep whatever font the button had from construction,
            // because setFont is not called.
            button.setStroke(5);
            this.game.getButtons().add(button);

            text = "";
            function = "main_reload";
            width = 120;
            height = 130;
            x = 480 - width / 2;
            y = 380;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(5);
            this.game.getButtons().add(button);

            text = "";
            function = "main_play";
            width = 120;
            height = 130;
            x = 480 - width / 2 + width + 10;
            y = 380;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][0]);
            button.setStroke(5);
            this.game.getButtons().add(button);

            text = "";
            function = "heart_r";
            width = 60;
            height = 60;
            // heart_r lands at x = 565 and CirclePush_r at x = 575, so the two 60-wide squares
            // overlap at y = 40.
            x = 630 - width - 5;
            y = 40;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "";
            function = "CirclePush_r";
            width = 60;
            height = 60;
            x = 640 - width - 5;
            y = 40;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "";
            // drawLine_r and lyne_r share the same 100x100 square at (5, 40).
            function = "drawLine_r";
            width = 100;
            height = 100;
            x = 5;
            y = 40;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "";
            function = "lyne_r";
            width = 100;
            height = 100;
            x = 5;
            y = 40;
            button = new ApoButtonImage(x, y, width, height, function, text, AssetLoader.buttonTextureRegion[0][2]);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "sokobond_r";
            width = 80;
            height = 80;
            x = 960 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "wrapping_r";
            width = 50;
            height = 50;
            // The small wrapping_r button right-aligns against x = 567 with a 5-pixel gap, giving
            // x = 512 near the top at y = 7.
            x = 567 - width - 5;
            y = 7;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "one_r";
            width = 100;
            height = 100;
            x = 1024 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "u";
            function = "square_u";
            width = 100;
            height = 100;
            x = 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "r";
            function = "square_r";
            width = 100;
            height = 100;
            x = 1024 - width - 5;
            y = 50;
            button = new ApoButtonColor(x, y, width, height, function, text, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "l";
            function = "midas_left";
            width = 80;
            height = 80;
            x = 10;
            y = 440 - height - 10;
            // ApoButtonMovement takes no text argument, so the label assigned above is not passed
            // on. Because button is typed as ApoButton, the direction is set through a cast after
            // construction.
            button = new ApoButtonMovement(x, y, width, height, function, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            ((ApoButtonMovement)button).setMovement(ApoButtonMovement.MOVEMENT.LEFT);
            this.game.getButtons().add(button);

            text = "r";
            function = "midas_right";
            width = 80;
            height = 80;
            // Right sits one button width plus 5 pixels after left, at x = 95; up is right-aligned
            // against x = 600, at x = 510, all on y = 350.
            x = 10 + width + 5;
            y = 440 - height - 10;
            button = new ApoButtonMovement(x, y, width, height, function, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            ((ApoButtonMovement)button).setMovement(ApoButtonMovement.MOVEMENT.RIGHT);
            this.game.getButtons().add(button);

            text = "u";
            function = "midas_up";
            width = 80;
            height = 80;
            x = 600 - width - 10;
            y = 440 - height - 10;
            button = new ApoButtonMovement(x, y, width, height, function, ChristmasTrain.COLOR_BUTTON, ChristmasTrain.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            ((ApoButtonMovement)button).setMovement(ApoButtonMovement.MOVEMENT.UP);
            this.game.getButtons().add(button);

            text = "r";
            function = "change_r";
            width = 40;
            height = 40;
            // Right-aligns the 40-pixel button against x = 470, giving x = 425.
            x = 470 - width - 5;
            y = 35;
            button = new ApoButtonColor(x, y, width, height, function, text, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            text = "";
            function = "menu_language";
            width = 60;
            height = 40;
            // The language selector sits in the top-right corner of the 1024-wide extent, at x =
            // 959, y = 5; it uses the smaller font25 and a stroke of 1.
            x = 1024 - width - 5;
            y = 5;
            button = new ApoButtonLanguage(x, y, width, height, function, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
            button.setStroke(1);
            button.setFont(AssetLoader.font25);
            this.game.getButtons().add(button);

            // Trees
            width = 50;
            height = 50;
            // Trees 1 to 9 are placed by hand around the centre line x = 512; subtracting width /
            // 2 (25) centres each 50-wide button, so tree_1 lands at x = 487.
            BitmapFont font30 = AssetLoader.font30;
            int cur = 1;
            text = String.valueOf(cur);
            // Tree buttons are identified by "tree_" plus their number, while the label shows only
            // the number.
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2;
            y = 253;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 - 45;
            y = 339;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 + 39;
            y = 345;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 - 92;
            y = 440;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 - 20;
            y = 456;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 + 50;
            y = 458;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 + 110;
            y = 443;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 - 140;
            y = 529;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            cur += 1;
            text = String.valueOf(cur);
            function = "tree_" + String.valueOf(cur);
            x = 512 - width / 2 + 149;
            y = 527;
            button = new ApoButtonSolutionPresent(x, y, width, height, function, text, Constants.COLORS);
            button.setStroke(3);
            button.setFont(font30);
            this.game.getButtons().add(button);

            width = 70;
            height = 70;
            // Typed as the subclass so setPresent can be called without a cast; trees 1 to 9 above
            // never call setPresent.
            ApoButtonSolutionPresent myButton;
            // Trees 10 to 13 form the lower left row at y = 517, stepping by width plus 5: x = 10,
            // 85, 160, 235.
            for (int i = 10; i < 14; i++) {
                text = String.valueOf(i);
                function = "tree_" + String.valueOf(i);
                myButton = new ApoButtonSolutionPresent(10 + (i - 10) * width + (i - 10) * 5, 517, width, height, function, text, Constants.COLORS);
                myButton.setPresent(ApoButtonSolutionPresent.PRESENT.PRESENT);
                myButton.setStroke(3);
                myButton.setFont(font30);
                this.game.getButtons().add(myButton);
            }

            // Trees 18 to 20 sit one row above (y = 517 - 73 = 444), shifted right by half a
            // width: x = 45, 120, 195. They are added before trees 14 to 17, so list order does
            // not follow the tree number.
            for (int i = 18; i < 21; i++) {
                text = String.valueOf(i);
                function = "tree_" + String.valueOf(i);
                myButton = new ApoButtonSolutionPresent(width/2 + 10 + (i - 18) * width + (i - 18) * 5, 517-height-3, width, height, function, text, Constants.COLORS);
                myButton.setPresent(ApoButtonSolutionPresent.PRESENT.PRESENT);
                myButton.setStroke(3);
                myButton.setFont(font30);
                this.game.getButtons().add(myButton);
            }

            // Trees 14 to 17 mirror the left row on the right side: x = 712, 787, 862, 937 at y =
            // 517.
            for (int i = 14; i < 18; i++) {
                text = String.valueOf(i);
                function = "tree_" + String.valueOf(i);
                myButton = new ApoButtonSolutionPresent(712+ (i-14) * width + (i-14) * 5, 517, width, height, function, text, Constants.COLORS);
                myButton.setPresent(ApoButtonSolutionPresent.PRESENT.PRESENT);
                myButton.setStroke(3);
                myButton.setFont(font30);
                this.game.getButtons().add(myButton);
            }

            for (int i = 21; i < 24; i++) {
                text = String.valueOf(i);
                function = "tree_" + String.valueOf(i);
                // Trees 21 to 23 sit above the right row at y = 444, again offset by half a width:
                // x = 747, 822, 897.
                myButton = new ApoButtonSolutionPresent(width/2 + 512+200+ (i-21) * width + (i-21) * 5, 517-height-3, width, height, function, text, Constants.COLORS);
                myButton.setPresent(ApoButtonSolutionPresent.PRESENT.PRESENT);
                myButton.setStroke(3);
                myButton.setFont(font30);
                this.game.getButtons().add(myButton);
            }

            // The text taken from STRING_SUBMIT is not passed to ApoButtonLanguage, which receives
            // no text argument.
            text = TreeConstants.STRING_SUBMIT[0];
            function = "tree_submit";
            width = 200;
            height = 40;
            x = 768;
            y = 595;
            button = new ApoButtonLanguage(x, y, width, height, function, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
            button.setStroke(1);
            button.setFont(AssetLoader.font25);
            this.game.getButtons().add(button);

            width = 60;
            height = 40;
            // The first keyboard row. Each key's label comes from the libGDX key name and its
            // function from the numeric key code.
            int[] keyboard = {Input.Keys.Q, Input.Keys.W, Input.Keys.E, Input.Keys.R, Input.Keys.T, Input.Keys.Z, Input.Keys.U, Input.Keys.I, Input.Keys.O, Input.Keys.P, Input.Keys.AT};
            for (int i = 0; i < keyboard.length; i++) {
                text = Input.Keys.toString(keyboard[i]);
                // The function string carries the raw Input.Keys code, not the label, so whatever
                // handles it must map codes rather than letters.
                function = "tree_keyboard_"+keyboard[i];
                // Centres the row on x = 512. With 11 keys of width 60: 60 * 11 / 2 = 330, so x =
                // 182 + 60 * i and the row spans 182 to 842.
                x = 512-width * keyboard.length /2 + i * width;
                y = 645;
                button = new ApoButtonColor(x, y, width, height, function, text, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
                button.setStroke(1);
                button.setFont(AssetLoader.font25);
                this.game.getButtons().add(button);
            }

            keyboard = new int[] {Input.Keys.A, Input.Keys.S, Input.Keys.D, Input.Keys.F, Input.Keys.G, Input.Keys.H, Input.Keys.J, Input.Keys.K, Input.Keys.L, Input.Keys.DEL};
            for (int i = 0; i < keyboard.length; i++) {
                text = Input.Keys.toString(keyboard[i]);
                function = "tree_keyboard_"+keyboard[i];
                // With 10 keys the row starts at 512 - 300 = 212; DEL, the last key, lands at x =
                // 752.
                x = 512-width * keyboard.length /2 + i * width;
                y = 645 + height + 1;
                // Widening happens after x is computed, so the wider DEL key grows only to the
                // right (752 to 832). The width stays 80 after the loop.
                if (keyboard[i] == Input.Keys.DEL) {
                    width = 80;
                }
                button = new ApoButtonColor(x, y, width, height, function, text, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
                button.setStroke(1);
                button.setFont(AssetLoader.font25);
                this.game.getButtons().add(button);
            }

            // Restores the 60-pixel key width, because the DEL key left width at 80.
            width = 60;
            keyboard = new int[] {Input.Keys.LEFT, Input.Keys.RIGHT, Input.Keys.Y, Input.Keys.X, Input.Keys.C, Input.Keys.V, Input.Keys.B, Input.Keys.N, Input.Keys.M, Input.Keys.PERIOD};

            for (int i = 0; i < keyboard.length; i++) {
                text = Input.Keys.toString(keyboard[i]);
                // The arrow keys show "<" and ">" instead of their libGDX names; their function
                // strings still use the key codes.
                if (keyboard[i] == Input.Keys.LEFT) {
                    text = "<";
                } else if (keyboard[i] == Input.Keys.RIGHT) {
                    text = ">";
                }
                function = "tree_keyboard_"+keyboard[i];
                x = 512-width * keyboard.length /2 + i * width;
                // Rows are stacked 1 pixel apart with height 40: y = 645, 686 and 727.
                y = 645 + 2 * height + 2;
                button = new ApoButtonColor(x, y, width, height, function, text, Match.COLOR_BUTTON, Constants.COLOR_WHITE);
                button.setStroke(1);
                button.setFont(AssetLoader.font25);
                this.game.getButtons().add(button);
            }

            // A 100x50 toggle at (320, 5) that uses the Match button colours.
            width = 100;
            height = 50;
            x = 320;
            y = 5;
            text = "< >";
            function = "switch";
            button = new ApoButtonColor(x, y, width, height, function, text, Match.COLOR_BUTTON, Match.COLOR_BUTTON_TEXT);
            button.setStroke(3);
            button.setFont(font);
            this.game.getButtons().add(button);

            // Runs over the whole list, not only the buttons just created, so every button leaves
            // init with its opaque flag cleared, whatever its type.
            for (int i = 0; i < this.game.getButtons().size(); i++) {
                this.game.getButtons().get(i).setBOpaque(false);
            }
        }
    }

}
