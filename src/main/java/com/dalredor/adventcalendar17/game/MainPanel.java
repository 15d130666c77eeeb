/*
 * Hosts the screens. It owns the panel-wide button list, a cache of one screen per GameType and
 * the current screen, and it is the libGDX InputProcessor. Pointer positions are unprojected
 * through the camera into game coordinates and offered to the buttons before the current screen,
 * while keys go straight to the screen. model is null until changeTo runs, and the key, touch,
 * drag and move handlers use it directly.
 */
package com.dalredor.adventcalendar17.game;

import com.dalredor.adventcalendar17.Constants;
import com.dalredor.adventcalendar17.backend.GameScreen;
import com.dalredor.adventcalendar17.backend.ScreenModel;
import com.dalredor.adventcalendar17.backend.SequentiallyThinkingScreenModel;
import com.dalredor.adventcalendar17.entity.ApoButton;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * Holds the buttons and the screens, shows one screen at a time and hands the input to it.
 */
public class MainPanel extends GameScreen implements InputProcessor {

    /**
     * Button function names shared with the screens.
     */
    public static final String FUNCTION_MENU = SequentiallyThinkingScreenModel.FUNCTION_MENU;
    public static final String FUNCTION_PLAY = SequentiallyThinkingScreenModel.FUNCTION_PLAY;
    public static final String FUNCTION_RELOAD = SequentiallyThinkingScreenModel.FUNCTION_RELOAD;

    /** the address the tree's solution is sent to unless the setting solution.url (-Dsolution.url) names another */
    public static final String SOLUTION_URL = "http://localhost:8017/solution";

    private final ArrayList<ApoButton> buttons = new ArrayList<ApoButton>();

    /**
     * One screen per type, built on first use and disposed together in dispose.
     */
    private final EnumMap<GameType, ScreenModel> models = new EnumMap<GameType, ScreenModel>(GameType.class);

    private ScreenModel model;

    private final Vector3 touch = new Vector3();

    /**
     * Remembered at touchDown, because drag events carry no button.
     */
    private boolean bRightButton;

    /**
     * The last character from keyTyped. In libGDX it arrives after keyDown, so only keyUp can pass
     * it on.
     */
    private char lastCharacter;

    public MainPanel() {
        super();
        new ButtonProvider(this).init();
    }

    public ArrayList<ApoButton> getButtons() {
        return buttons;
    }

    /**
     * @return the first button with this function, null if there is none
     */
    public ApoButton getButtonByFunction(String function) {
        for (ApoButton button : this.buttons) {
            if (button.getFunction().equals(function)) {
                return button;
            }
        }
        return null;
    }

    public ScreenModel getModel() {
        return model;
    }

    /**
     * hides every button and enters the screen of the type, built on its first visit
     */
    public void changeTo(GameType gameType) {
        // The next screen starts with every panel button hidden.
        for (ApoButton button : this.buttons) {
            button.setBVisible(false);
        }
        ScreenModel next = this.models.get(gameType);
        if (next == null) {
            next = gameType.create(this);
            // The door is set only once, when the screen is created.
            next.setDoor(gameType.getDoorchen());
            this.models.put(gameType, next);
        }
        this.model = next;
        // init runs on every entry, including a return to a cached screen.
        next.init();
    }

    /**
     * sets the size of the current screen, on the desktop the window takes that size
     */
    @Override
    public void resetSize(int width, int height) {
        super.resetSize(width, height);
        // Only the desktop window is resized, and only when its size differs, so an unchanged size
        // makes no setWindowedMode call.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop
                && (Gdx.graphics.getWidth() != width || Gdx.graphics.getHeight() != height)) {
            Gdx.graphics.setWindowedMode(width, height);
        }
    }

    /**
     * sends the solution to the solution server; its answer or a short failure text goes into
     * Constants.WAIT_FOR_ANSWER
     */
    public void saveSolution(String mail, String solution) {
        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.POST);
        // The system property solution.url, when set, replaces the default address.
        request.setUrl(System.getProperty("solution.url", SOLUTION_URL));
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setContent("mail=" + encode(mail) + "&solution=" + encode(solution));
        // The request runs asynchronously; the listener fills WAIT_FOR_ANSWER later, not during
        // this call.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                Constants.WAIT_FOR_ANSWER = httpResponse.getResultAsString();
            }

            @Override
            public void failed(Throwable t) {
                // Failure and cancellation give the same text.
                Constants.WAIT_FOR_ANSWER = "No answer from the server";
            }

            @Override
            public void cancelled() {
                Constants.WAIT_FOR_ANSWER = "No answer from the server";
            }
        });
    }

    private static String encode(String s) {
        try {
            // Java always supports UTF-8, so the catch only returns the raw text if that ever
            // failed.
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private Vector3 unproject(int screenX, int screenY) {
        // Converts window coordinates to world coordinates, using the whole window as the
        // viewport.
        return this.getCamera().unproject(this.touch.set(screenX, screenY, 0), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public boolean keyDown(int keycode) {
        // The typed character is not known yet at keyDown, so 0 is passed.
        this.model.keyPressed(keycode, (char) 0);
        return true;
    }

    @Override
    public boolean keyUp(int keycode) {
        this.model.keyButtonReleased(keycode, this.lastCharacter);
        return true;
    }

    @Override
    public boolean keyTyped(char character) {
        this.lastCharacter = character;
        // Returning false leaves the typed event unconsumed.
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        Vector3 p = this.unproject(screenX, screenY);
        this.bRightButton = (button == Input.Buttons.RIGHT);
        // The first button that takes the press stops the loop, and the screen then gets no press.
        for (ApoButton b : this.buttons) {
            if (b.getPressed((int) p.x, (int) p.y)) {
                return true;
            }
        }
        this.model.mousePressed((int) p.x, (int) p.y, this.bRightButton);
        return true;
    }

    /**
     * a released panel button hands its function to the screen, which then gets no release of its
     * own; a release that fires no button goes to the screen
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Vector3 p = this.unproject(screenX, screenY);
        for (ApoButton b : this.buttons) {
            if (b.getReleased((int) p.x, (int) p.y)) {
                // The released button's function goes to the screen instead of a plain release.
                this.model.mouseButtonFunction(b.getFunction());
                return true;
            }
        }
        // The right-button flag comes from this event's button, not from the one stored at press.
        this.model.mouseButtonReleased((int) p.x, (int) p.y, button == Input.Buttons.RIGHT);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        Vector3 p = this.unproject(screenX, screenY);
        // Drags report the button stored at touchDown.
        this.model.mouseDragged((int) p.x, (int) p.y, this.bRightButton);
        return true;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        Vector3 p = this.unproject(screenX, screenY);
        // The screen sees every move first; the buttons are then checked until one reports true,
        // and the rest are skipped for this move.
        this.model.mouseMoved((int) p.x, (int) p.y);
        for (ApoButton b : this.buttons) {
            if (b.getMove((int) p.x, (int) p.y)) {
                break;
            }
        }
        return true;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Scrolling is ignored and left unconsumed.
        return false;
    }

    @Override
    public void dispose() {
        // Each cached screen is disposed before the base class disposes its own resources.
        for (ScreenModel screen : this.models.values()) {
            screen.dispose();
        }
        super.dispose();
    }
}
