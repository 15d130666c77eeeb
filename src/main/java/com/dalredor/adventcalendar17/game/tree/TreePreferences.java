/*
 * Saves and restores the colors of the 23 tree buttons in the libGDX preferences file
 * "TreePreferences". writeLevel stores each button's current color under its function string and
 * flushes; readLevel reads them back. Both methods look up "tree_1" to "tree_23" on the model's
 * main panel. Those buttons must therefore exist and be ApoButtonSolutionPresent, or the cast
 * throws.
 */
package com.dalredor.adventcalendar17.game.tree;

import com.dalredor.adventcalendar17.backend.GameProperties;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButtonSolutionPresent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class TreePreferences extends GameProperties {

    public TreePreferences(final SequentiallyThinkingScreenModel mainPanel) {
        super(mainPanel);
    }

    @Override
    public Preferences getPreferences() {
        return(Gdx.app.getPreferences("TreePreferences"));
    }

    @Override
    public void writeLevel() {
        // The loop runs from 1 to 23 inclusive, so it visits 23 buttons.
        for (int i = 1; i <= 23; i++) {
            ApoButtonSolutionPresent button = ((ApoButtonSolutionPresent)(this.getModel().getMainPanel().getButtonByFunction("tree_"+String.valueOf(i))));
            this.getPref().putInteger(button.getFunction(), button.getCurColor());
        }
        // libGDX keeps the puts in memory until flush, so without it the colors may never be
        // saved.
        this.getPref().flush();
    }

    @Override
    public void readLevel() {
        for (int i = 1; i <= 23; i++) {
            ApoButtonSolutionPresent button = ((ApoButtonSolutionPresent)(this.getModel().getMainPanel().getButtonByFunction("tree_"+String.valueOf(i))));
            // A button with no stored entry gets color 0.
            button.setCurColor(this.getPref().getInteger(button.getFunction(), 0));
        }
    }

}
