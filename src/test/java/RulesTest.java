/*
 * Checks the game's rules against live classes after one headless MIDlet launch, which must come
 * first because record stores and the demo flag belong to the running game. Most tests build fresh
 * boards, pieces, menus or game threads and drive their methods directly instead of going through
 * key presses. Shared static state is reset by hand: the unlock store is deleted in a finally
 * block, and Settings.startLevel is set back to 0.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game rests on: menus, help text, the purchase check and the game's rules. */
public class RulesTest {
    /**
     * Runs once before any test; Host.start launches only while bluelava.midlet is still null, so
     * a second call does nothing.
     */
    @BeforeClass
    public static void startHost() throws Exception {
        Host.start();
    }

    static Piece piece(Tetromino shape, Board board) {
        return new Piece(shape, board);
    }

    /**
     * With two items, key 1 moves the selection from 0 to 1 and key 2 moves it back; key 5 is
     * reported as unhandled.
     */
    @Test
    public void menuMovesWrapAndFlipsOnlyOnOffItems() {
        MenuList menu = new MenuList("basic", "t");
        menu.add(new MenuItem(0, "a"));
        MenuItem toggle = new MenuItem(1, "b");
        toggle.setKind(3);
        menu.add(toggle);
        menu.build();
        assertTrue(menu.handleKey(1));
        assertEquals(1, menu.selectedIndex());
        assertTrue(menu.handleKey(2));
        assertEquals(0, menu.selectedIndex());
        assertFalse(menu.handleKey(5));
        menu.setSelected(1);
        // On the item of kind 3, keys 4, 22 and 3 are all consumed, and afterwards its value reads
        // 1, while key 15 is refused.
        assertTrue(menu.handleKey(4));
        assertTrue(menu.handleKey(22));
        assertTrue(menu.handleKey(3));
        assertEquals(1, menu.getValue(1));
        assertFalse(menu.handleKey(15));
    }

    @Test
    public void helpTextWrapsAtSpacesIntoThreeLinesAtMost() {
        HelpScreen help = new HelpScreen();
        MenuItem item = new MenuItem(0, "x");
        // At width 8 the words pair up as "aaa bbb", "ccc ddd" and "eee fff"; "ggg" would start a
        // fourth line, so it is dropped.
        help.addWrappedText(item, "aaa bbb ccc ddd eee fff ggg", 8);
        assertEquals(3, item.lines.size());
        assertEquals("aaa bbb", item.lines.elementAt(0));
        assertEquals("eee fff", item.lines.elementAt(2));
        MenuItem shortItem = new MenuItem(1, "y");
        help.addWrappedText(shortItem, "short", 8);
        assertEquals(1, shortItem.lines.size());
        MenuItem longItem = new MenuItem(2, "z");
        // A word longer than the width is cut at 8 characters, and the rest joins the next word
        // when it fits.
        help.addWrappedText(longItem, "abcdefghijk lm", 8);
        assertEquals("abcdefgh", longItem.lines.elementAt(0));
        assertEquals("ijk lm", longItem.lines.elementAt(1));
    }

    @Test
    public void purchaseCheckRefusesWithoutTheRecordedName() throws Exception {
        assertFalse(bluelava.isUnlocked("tetris"));
        RecordStore unlock = RecordStore.openRecordStore("unlock", true);
        // The store holds only "other" (5 bytes), so only that name counts as bought.
        unlock.addRecord("other".getBytes(), 0, 5);
        unlock.closeRecordStore();
        try {
            assertFalse(bluelava.isUnlocked("tetris"));
            assertTrue(bluelava.isUnlocked("other"));
        } finally {
            // Deleting the store keeps later tests and runs starting from the locked state.
            RecordStore.deleteRecordStore("unlock");
        }
    }

    @Test
    public void piecesStopAtWallsFloorAndBlocks() {
        Board board = new Board();
        Piece o = piece(new TetrominoO(), board);
        while (o.moveLeft()) {
        }
        // The O shape's cells are offset in its box, so its leftmost x is -1 and its rightmost is
        // WIDTH - 3.
        assertEquals(-1, o.x);
        while (o.moveRight()) {
        }
        assertEquals(Board.WIDTH - 3, o.x);
        // A single block in the last column, five rows below spawn, lets the piece soft-drop three
        // times and then stops it.
        board.cells[Piece.SPAWN_Y + 5][Board.WIDTH - 1] = 1;
        for (int i = 0; i < 3; i++) {
            assertTrue(o.softDrop());
        }
        assertFalse(o.canFall());
        assertFalse(o.step(new Scoreboard(), true));
        o.x = 0;
        assertTrue(o.hardDrop());
        // From x 0 on an empty column the drop ends with y at HEIGHT - 2.
        assertEquals(Board.HEIGHT - 2, o.y);
    }

    @Test
    public void rotationTurnsOnlyWhereThePieceFits() {
        Board board = new Board();
        Piece i = piece(new TetrominoI(), board);
        assertTrue(i.rotate());
        assertEquals(1, i.rotation);
        while (i.moveLeft()) {
        }
        assertFalse(i.rotate());
        assertEquals(1, i.rotation);
    }

    @Test
    public void fullRowsBlinkAndGoWithTheRowsAboveFalling() {
        Board board = new Board();
        for (int col = 0; col < Board.WIDTH; col++) {
            board.cells[Board.HEIGHT - 1][col] = 2;
            board.cells[Board.HEIGHT - 3][col] = 3;
        }
        // The middle row has one block in column 4, so clearing the two full rows around it drops
        // that block one row to the bottom.
        board.cells[Board.HEIGHT - 2][4] = 5;
        assertEquals(2, board.clearLines());
        assertEquals(2, board.flashRows(128));
        board.clearFlash();
        assertEquals(5, board.cells[Board.HEIGHT - 1][4]);
        assertEquals(0, board.cells[Board.HEIGHT - 2][4]);
        // After the clear no row is full, so the count is 0.
        assertEquals(0, board.clearLines());
    }

    @Test
    public void bagGivesEachShapeOncePerSevenAndKeepsFourQueued() {
        PieceBag bag = new PieceBag();
        bag.pieceFactory.fillTemplates();
        // Three rounds of seven draws each yield seven distinct classes, so every shape appears
        // once per group of seven.
        for (int round = 0; round < 3; round++) {
            Hashtable seen = new Hashtable();
            for (int i = 0; i < 7; i++) {
                seen.put(bag.pieceFactory.next(bag.random.nextInt()).getClass(), "");
            }
            assertEquals(7, seen.size());
        }
        bag.fillQueue();
        Tetromino front = (Tetromino) bag.nextQueue.elementAt(0);
        // Taking a piece uses the queue's front shape and refills the queue to four.
        assertSame(front, bag.takeNext(new Board()).shape);
        assertEquals(4, bag.nextQueue.size());
    }

    @Test
    public void holdSwapsOncePerPiece() {
        GameThread game = new GameThread();
        game.pieceBag.fillQueue();
        game.currentPiece = game.pieceBag.takeNext(game.board);
        Piece first = game.currentPiece;
        game.currentState = game.fallState;
        game.holdAllowed = true;
        game.holdPiece();
        Piece second = game.currentPiece;
        assertSame(first, game.heldPiece);
        // The second hold in a row swaps nothing: both the held and the current piece stay the
        // same.
        game.holdPiece();
        assertSame(first, game.heldPiece);
        assertSame(second, game.currentPiece);
    }

    @Test
    public void fallIntervalFollowsTheLevel() throws Exception {
        GameThread game = new GameThread();
        // getField finds only public fields, so delay has to be public on the fall state's class.
        java.lang.reflect.Field delay = game.fallState.getClass().getField("delay");
        delay.setAccessible(true);
        int[] levels = { 1, 9, 12, 15 };
        long[] delays = { 1000, 200, 70, 25 };
        for (int i = 0; i < levels.length; i++) {
            game.scoreboard.level = levels[i];
            // enter reads the level again each time, so the delay is checked fresh for each level.
            game.fallState.enter(game);
            assertEquals(delays[i], delay.getLong(game.fallState));
        }
    }

    @Test
    public void lockedPieceOverflowsAboveTheVisibleRows() {
        Board board = new Board();
        Piece low = piece(new TetrominoT(), board);
        low.hardDrop();
        assertFalse(low.isOverflow());
        // On an empty board the T's stem lands in column 4 of the bottom row, stored as 6.
        assertEquals(6, board.cells[Board.HEIGHT - 1][4]);
        Piece high = piece(new TetrominoT(), board);
        high.y = Board.HIDDEN - 1;
        assertTrue(high.isOverflow());
        GameThread game = new GameThread();
        // A full row at HIDDEN + 1 blocks a T placed at HIDDEN - 1, so locking it there overflows
        // and ends the game.
        java.util.Arrays.fill(game.board.cells[Board.HIDDEN + 1], 2);
        game.currentPiece = piece(new TetrominoT(), game.board);
        game.currentPiece.y = Board.HIDDEN - 1;
        game.currentState = game.fallState;
        game.lockPiece();
        assertSame(game.gameOverState, game.currentState);
    }

    @Test
    public void scoreAndLevelFollowTheLines() {
        Scoreboard scoreboard = new Scoreboard();
        Settings.startLevel = 1;
        scoreboard.bind(null);
        // A start level of 1 binds as level 2, and four lines at that level score 2400.
        assertEquals(2, scoreboard.level);
        scoreboard.addLines(4);
        assertEquals(2400, scoreboard.score);
        scoreboard.addLines(6);
        scoreboard.update(null);
        assertEquals(3, scoreboard.level);
        // After reset, 30 lines still give level 3, and the game is not yet finished.
        scoreboard.reset();
        scoreboard.lines = 30;
        scoreboard.update(null);
        assertEquals(3, scoreboard.level);
        assertFalse(scoreboard.isFinished());
        Settings.startLevel = 0;
    }

    @Test
    public void accentedLowerCaseLetterDrawsFromTheSpecialStrip() {
        // A new mutable MIDP image starts all white, so a non-white pixel at (2, 2) shows the
        // glyph drew something.
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(8, 10);
        Drawing.textFont.drawText(image.getGraphics(), "\u00f3", 0, 0, 0);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 2, 2, 1, 1);
        assertNotEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void recordBytesHoldScoreLinesLevelAndTime() throws Exception {
        // The record bytes hold the score, lines and level as big-endian ints, followed by the
        // time as a long.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new Record(1234, 56, 7, 89000L).toBytes()));
        assertEquals(1234, in.readInt());
        assertEquals(56, in.readInt());
        assertEquals(7, in.readInt());
        assertEquals(89000L, in.readLong());
    }

    @Test
    public void trialGivesFourteenPieces() {
        // Needs the trial build; with countdown 14, fourteen starts succeed and the fifteenth
        // leads to game over.
        assertTrue(bluelava.demo);
        GameThread game = new GameThread();
        game.pieceBag.fillQueue();
        game.scoreboard.bind(game);
        GameThread.countdown = 14;
        for (int i = 0; i < 14; i++) {
            game.setState(game.startState);
            assertSame(game.startState, game.currentState);
        }
        game.setState(game.startState);
        assertSame(game.gameOverState, game.currentState);
    }
}
