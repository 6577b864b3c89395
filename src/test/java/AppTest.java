/*
 * Plays one running bluelava through key presses and checks the screens, game thread, board,
 * scoreboard, sounds and RMS stores behind its static fields. The MIDlet is started once for the
 * class, so all tests share it and each must end with the main menu current. Tests run in name
 * order, so none relies on another beyond that menu.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The game played through bluelava in MicroEmulator as a player would, each test from the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppTest {
    /**
     * Key codes given to the canvas: translate sends -6 and -7 to the soft-key codes 22 and 23 and
     * passes the rest through getGameAction; characters such as '*' and '7' are pressed directly.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    static MenuList menu() {
        // Keys go to the overlay while one is open, so its menu is read first.
        Screen s = bluelava.overlay != null ? bluelava.overlay : bluelava.screen;
        return s instanceof MainMenu ? ((MainMenu) s).menu
                : s instanceof HelpScreen ? ((HelpScreen) s).menu : ((OptionsScreen) s).menu;
    }

    /**
     * From the main menu at entry 0, the first FIRE opens Help and the second confirms its entry
     * 0, which closes Help into a GameScreen.
     */
    static GameThread startGame() throws Exception {
        Host.press(FIRE);
        Host.press(FIRE);
        assertTrue(bluelava.screen instanceof GameScreen);
        GameThread game = ((GameScreen) bluelava.screen).thread;
        Host.await(() -> game.currentState == game.fallState, 3000);
        return game;
    }

    /** Opens the options over the game and chooses End game, its last entry. */
    static void endGame() throws Exception {
        Host.press('*');
        Host.press(UP);
        Host.press(FIRE);
        assertTrue(bluelava.screen instanceof MainMenu);
    }

    /** Fills the board but for its last column, so the next piece cannot fit. */
    static void fillBoard(GameThread game) {
        // Hidden rows included, columns 0 to 8 get colour 1; column 9 stays empty, so no row is
        // full.
        for (int row = 0; row < Board.HEIGHT; row++) {
            for (int col = 0; col < Board.WIDTH - 1; col++) {
                game.board.cells[row][col] = 1;
            }
        }
    }

    static int[] savedRecord() throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(Host.record("records")));
        // Score, lines and level in Record.toBytes order; the play-time long is left unread.
        return new int[] { in.readInt(), in.readInt(), in.readInt() };
    }

    @Test
    public void logoThenMainMenu() {
        // Name order runs this test after others, so the logo is checked through what Host noted.
        assertTrue(Host.logoFirst);
        assertTrue(Host.logoMillis >= 1500);
        assertTrue(bluelava.screen instanceof MainMenu);
    }

    @Test
    public void mainMenuMovesAndConfirms() throws Exception {
        Host.press(DOWN);
        assertEquals(1, menu().selectedIndex());
        Host.press(UP);
        // '7' becomes code 17, which changes neither the selection nor the screen.
        Host.press('7');
        assertEquals(0, menu().selectedIndex());
        assertTrue(bluelava.screen instanceof MainMenu);
        // The left soft key confirms like FIRE: entry 0 opens Help.
        Host.press(LEFT_SOFT);
        assertTrue(bluelava.screen instanceof HelpScreen);
        Host.press(FIRE);
        endGame();
    }

    @Test
    public void aboutAndBackStopsTheMenuMusic() throws Exception {
        Host.await(() -> bluelava.screen instanceof MainMenu, 3000);
        // show plays the "title" cue for a main menu, and musicPlayer is that cue, loaded to loop.
        assertEquals(Player.STARTED, bluelava.musicPlayer.player.getState());
        Host.press(DOWN);
        Host.press(FIRE);
        assertTrue(bluelava.screen instanceof AboutScreen);
        assertNotEquals(Player.STARTED, bluelava.musicPlayer.player.getState());
        Host.press('1');
        assertTrue(bluelava.screen instanceof MainMenu);
        assertEquals(Player.STARTED, bluelava.musicPlayer.player.getState());
    }

    @Test
    public void helpTakesOnlyTheFirstEntryInTheTrial() throws Exception {
        Host.press(FIRE);
        MenuList help = menu();
        assertEquals(3, help.items.size());
        for (int i = 0; i < 3; i++) {
            int lines = help.item(i).lines.size();
            assertTrue(lines >= 1 && lines <= 3);
        }
        // In the trial, entry 1 is refused and Help stays.
        Host.press(DOWN);
        Host.press(FIRE);
        assertTrue(bluelava.demo);
        assertTrue(bluelava.screen instanceof HelpScreen);
        Host.press(UP);
        Host.press(FIRE);
        // Entry 0 keeps startLevel 0, so the game starts at level 1.
        assertEquals(0, Settings.startLevel);
        assertTrue(bluelava.screen instanceof GameScreen);
        endGame();
    }

    @Test
    public void playMoveRotateDropLockAndHold() throws Exception {
        GameThread game = startGame();
        Piece piece = game.currentPiece;
        // Six presses from SPAWN_X 3 reach the wall; presses past it fail in shift.
        for (int i = 0; i < 6; i++) {
            Host.press(LEFT);
        }
        assertFalse(piece.canMove(-1, 0, -1));
        int rotation = piece.rotation;
        int y = piece.y;
        Host.press(UP);
        assertEquals((rotation + 1) % 4, piece.rotation);
        assertTrue(piece.y - y <= 1);
        Host.press(DOWN);
        assertTrue(piece.y > y);
        // '#' drops the piece to the floor, where it stays current through the lock grace.
        Host.press('#');
        assertFalse(piece.canFall());
        long landed = System.currentTimeMillis();
        Host.await(() -> game.currentState == game.fallState && game.currentPiece != piece, 3000);
        assertTrue(System.currentTimeMillis() - landed >= 450);
        int filled = 0;
        for (int col = 0; col < Board.WIDTH; col++) {
            filled += game.board.cells[Board.HEIGHT - 1][col];
        }
        assertNotEquals(0, filled);

        Piece second = game.currentPiece;
        Host.press('0');
        assertSame(second, game.heldPiece);
        Piece third = game.currentPiece;
        // A second hold during the same piece changes nothing: the held and current pieces stay.
        Host.press('0');
        assertSame(second, game.heldPiece);
        assertSame(third, game.currentPiece);
        int score = game.scoreboard.score;
        // FIRE must drop the third piece with points, as place gives two per row.
        Host.press(FIRE);
        assertNotSame(third, game.currentPiece);
        assertTrue(game.scoreboard.score > score);
        assertEquals(4, game.pieceBag.nextQueue.size());
        endGame();
    }

    @Test
    public void optionsResumeSoundAndEndGame() throws Exception {
        GameThread game = startGame();
        // The right soft key opens the options over the game and pauses it.
        Host.press(RIGHT_SOFT);
        assertTrue(bluelava.overlay instanceof OptionsScreen);
        assertTrue(game.isPaused());
        Host.press(DOWN);
        // Entry 1 is on/off; value 1 is off and disables Sound.
        Host.press(FIRE);
        assertEquals(1, menu().getValue(1));
        Host.press(UP);
        Host.press(FIRE);
        assertNull(bluelava.overlay);
        assertFalse(game.isPaused());
        assertFalse(Sound.isEnabled());

        Host.press('*');
        assertEquals(1, menu().getValue(1));
        Host.press(DOWN);
        // -4, the right key in this numbering, sets the toggle back to on.
        Host.press(-4);
        Host.press(DOWN);
        Host.press(FIRE);
        assertTrue(Sound.isEnabled());
        assertTrue(bluelava.screen instanceof MainMenu);
        game.join(2000);
        assertFalse(game.isAlive());
    }

    @Test
    public void gameOverRepeatsInTheTrialUntilEndGame() throws Exception {
        GameThread game = startGame();
        fillBoard(game);
        // No line clears with column 9 empty and the piece cannot fall, so the next piece cannot
        // fit.
        Host.press(FIRE);
        Host.await(() -> game.currentState == game.gameOverState, 3000);
        assertFalse(game.started);
        // Game over in the trial does not leave: after 3.8 s the thread runs and the GameScreen
        // stays.
        Thread.sleep(3800);
        assertTrue(game.isAlive());
        assertTrue(bluelava.screen instanceof GameScreen);
        endGame();
    }

    @Test
    public void gameOverWithThePurchaseSavesAndReturns() throws Exception {
        // Any record in "unlock" makes show set demo false for the next screen.
        RecordStore unlock = RecordStore.openRecordStore("unlock", true);
        unlock.addRecord("tetris".getBytes(), 0, 6);
        unlock.closeRecordStore();
        try {
            GameThread game = startGame();
            assertFalse(bluelava.demo);
            // Nothing below the piece is free, so the drop adds no points and the saved score
            // stays 77.
            game.scoreboard.score = 77;
            fillBoard(game);
            Host.press(FIRE);
            Host.await(() -> bluelava.screen instanceof MainMenu, 8000);
            assertEquals(77, savedRecord()[0]);
        } finally {
            RecordStore.deleteRecordStore("unlock");
            // With the store deleted, opening and closing About runs show again, setting demo back
            // to true.
            Host.press(DOWN);
            Host.press(FIRE);
            Host.press(FIRE);
        }
        assertTrue(bluelava.demo);
    }

    @Test
    public void gameWonAtTheLineGoal() throws Exception {
        GameThread game = startGame();
        // One full bottom row brings lines from 149 to the goal.
        game.scoreboard.lines = Scoreboard.LINE_GOAL - 1;
        for (int col = 0; col < Board.WIDTH; col++) {
            game.board.cells[Board.HEIGHT - 1][col] = 1;
        }
        Host.press(FIRE);
        Host.await(() -> game.scoreboard.lines == Scoreboard.LINE_GOAL, 3000);
        Thread.sleep(2000);
        assertTrue(bluelava.screen instanceof GameScreen);
        Host.await(() -> bluelava.screen instanceof MainMenu, 5000);
        assertEquals(Scoreboard.LINE_GOAL, savedRecord()[1]);
    }

    @Test
    public void cuesPlayOnlyWhileSoundIsOn() throws Exception {
        Sound.play("gameover", 0);
        Player cue = ((Sound) Sound.sounds.get("gameover")).player;
        cue.stop();
        Sound.setEnabled(false);
        // With sound off, play returns before touching the player, so the stopped cue stays
        // stopped.
        Sound.play("gameover", 0);
        assertNotEquals(Player.STARTED, cue.getState());
        Sound.setEnabled(true);
        Sound.play("gameover", 0);
        assertEquals(Player.STARTED, cue.getState());
    }
}
