/**
 * Runs one game on its own thread as a state machine over five GameState objects: startState
 * spawns the next piece, fallState drops it on a timer, lockCheckState gives a grace period before
 * locking, lockState clears and flashes full rows, and gameOverState blinks the piece and saves
 * the record. run renders and calls tick on currentState in a loop until running is cleared or the
 * scoreboard reports finished. The move, rotate, drop, lock and hold methods act on the piece from
 * outside the loop; they share the busy flag with the ticks and call wakeGameLoop to cut short the
 * sleepFor wait of the current state. Nested pauses are counted in pauseCount, and sleepFor keeps
 * waiting while that count is above zero.
 */
public final class GameThread extends Thread {
    public boolean running;
    public boolean stopRequested;
    /**
     * Number of pauseGame calls not yet matched by resumeGame; only the first pause and the resume
     * that brings it back to zero change the game.
     */
    public int pauseCount;

    /**
     * Set by wakeGameLoop and consumed by sleepFor, which then returns false so the state treats
     * its wait as interrupted.
     */
    public boolean notified;
    public boolean softDropHeld;
    public boolean started;

    public Piece currentPiece = null;

    public Board board;
    public PieceBag pieceBag;
    public Scoreboard scoreboard;

    public GameState currentState;
    public GameState startState;
    public GameState fallState;
    public GameState lockCheckState;
    public GameState lockState;
    public GameState gameOverState;

    public boolean holdAllowed;
    public Piece heldPiece;

    public boolean inputEnabled;
    public static boolean moveLocked;
    public static boolean rotateLocked;
    public static boolean dropLocked;
    /**
     * Plain flag shared by the input methods and the fall and lock-check ticks; while it is set,
     * input methods return without touching the piece.
     */
    public boolean busy;
    /**
     * Time the last wait ended; sleepFor subtracts the time since then from the next delay so
     * ticks keep a steady period.
     */
    public long lastTickMillis;
    public static boolean resumePending = false;
    /**
     * run sets this to 14, and in demo mode each entry into startState decrements it, so the
     * fifteenth spawn goes to gameOverState instead.
     */
    public static int countdown;

    public GameThread() {
        bluelava.beginSection();
        board = new Board();
        bluelava.beginSection();
        pieceBag = new PieceBag();
        bluelava.beginSection();
        scoreboard = new Scoreboard();
        bluelava.beginSection();
        currentState = null;
        startState = new GameState() {
            public final void enter(GameThread gameThread) {
                if (bluelava.demo && --countdown < 0) {
                    gameThread.setState(gameThread.gameOverState);
                    return;
                }

                gameThread.softDropHeld = false;
                gameThread.holdAllowed = true;
                System.gc();
                gameThread.scoreboard.reset();
                gameThread.scoreboard.attach(gameThread);
            }

            public final void tick(GameThread gameThread) {
                gameThread.board.reset();
                bluelava.render();
                // A 500 ms pause before each spawn, measured from lastTickMillis like every other
                // wait.
                GameThread.this.sleepFor(500L);
                gameThread.currentPiece = gameThread.pieceBag.takeNext(gameThread.board);

                // A new piece that passes canMove(0, 0, -1) starts falling; otherwise the board is
                // full and the game ends.
                if (gameThread.currentPiece.canMove(0, 0, -1)) {
                    gameThread.setState(gameThread.fallState);
                    return;
                }

                gameThread.setState(gameThread.gameOverState);
            }
        };
        bluelava.beginSection();
        fallState = new GameState() {
            public long delay;

            public final void enter(GameThread gameThread) {
                gameThread.softDropHeld = false;
                int level = gameThread.scoreboard.level;
                // Level to delay: level 1 gives 1000 ms, level 9 gives 200 ms; levels 10 to 14
                // start at 100 ms and lose 15 each, so level 14 gives 40 ms; level 15 and up use
                // 25 ms.
                if (level >= 15) {
                    delay = 25L;
                    return;
                }

                if (level < 10) {
                    delay = 1000 - (level - 1) * 100;
                } else {
                    delay = 100 - (level - 10) * 15;
                }
            }

            public final void tick(GameThread gameThread) {
                boolean softDropHeld = gameThread.softDropHeld;
                // While softDropHeld is set, the piece steps every 25 ms. An early wake or a missing
                // piece skips this step.
                if (!gameThread.sleepFor(softDropHeld ? 25L : delay) || gameThread.currentPiece == null) {
                    return;
                }

                busy = true;
                // When step reports false the piece has landed and gets a lock grace period in
                // lockCheckState.
                if (!gameThread.currentPiece.step(gameThread.scoreboard, softDropHeld)) {
                    gameThread.setState(lockCheckState);
                }

                busy = false;
            }
        };
        bluelava.beginSection();
        lockCheckState = new GameState() {
            public final void enter(GameThread gameThread) {
            }

            public final void tick(GameThread gameThread) {
                // sleepFor returns false when an input move woke the loop or a stop was requested;
                // then one point is taken off and the piece falls again if canFall allows,
                // otherwise the state stays and the 500 ms wait repeats on the next tick.
                if (!GameThread.this.sleepFor(500L)) {
                    if (gameThread.currentPiece != null) {
                        gameThread.scoreboard.addPoints(-1);

                        if (gameThread.currentPiece.canFall()) {
                            gameThread.setState(gameThread.fallState);
                        }
                    }
                } else if (gameThread.currentPiece != null && !busy) {
                    busy = true;
                    if (gameThread.currentPiece.canFall()) {
                        gameThread.setState(gameThread.fallState);
                    } else {
                        boolean overflow = gameThread.currentPiece.isOverflow();
                        gameThread.currentPiece = null;
                        if (overflow) {
                            gameThread.setState(gameThread.gameOverState);
                        } else {
                            gameThread.setState(gameThread.lockState);
                        }
                    }
                    busy = false;
                }
            }
        };
        bluelava.beginSection();
        lockState = new GameState() {
            public final void enter(GameThread gameThread) {
            }

            public final void tick(GameThread gameThread) {
                // With no full rows the lock sound plays and the next piece is spawned; flashing
                // and scoring happen only when clearLines returns a count above zero.
                int cleared = gameThread.board.clearLines();
                if (cleared <= 0) {
                    Sound.play("lock", 0);
                    gameThread.setState(gameThread.startState);
                    return;
                }

                gameThread.scoreboard.addLines(cleared);

                // blink the cleared rows
                gameThread.board.flashRows(255);
                bluelava.render();
                gameThread.board.flashRows(0);
                bluelava.render();
                gameThread.board.flashRows(255);
                bluelava.render();
                gameThread.board.flashRows(192);
                bluelava.render();
                gameThread.board.flashRows(128);
                bluelava.render();
                gameThread.board.flashRows(64);
                bluelava.render();
                // The final value 0 is followed by clearFlash before the last render, so the frame
                // after the fade shows the rows already removed.
                gameThread.board.flashRows(0);
                gameThread.board.clearFlash();
                bluelava.render();

                gameThread.scoreboard.update(gameThread);
                gameThread.setState(gameThread.startState);
            }
        };
        bluelava.beginSection();
        gameOverState = new GameState() {
            public final void enter(GameThread gameThread) {
                started = false;
                gameThread.scoreboard.pause();
            }

            public final void tick(GameThread gameThread) {
                Settings.gameActive = false;

                Sound.play("gameover", 0);

                Piece piece = gameThread.currentPiece;
                if (piece != null) {
                    // The landed piece blinks 15 times, 100 ms shown and 100 ms hidden, about 3
                    // seconds in all, the same length as the wait used when there is no piece.
                    for (int i = 0; i < 15; i++) {
                        gameThread.currentPiece = piece;
                        bluelava.render();
                        gameThread.sleepFor(100L);
                        gameThread.currentPiece = null;
                        bluelava.render();
                        gameThread.sleepFor(100L);
                    }
                } else {
                    gameThread.sleepFor(3000L);
                }

                // The loop is stopped, and outside demo mode the record saved, only when
                // isUnlocked("tetris") returns true.
                if (bluelava.isUnlocked("tetris")) {
                    gameThread.running = false;
                    if (bluelava.demo) {
                        return;
                    }

                    bluelava.saveRecord("records", gameThread.scoreboard.getRecord());
                }
            }
        };
        bluelava.beginSection();
        running = true;
        pauseCount = 0;
        moveLocked = false;
        rotateLocked = false;
        dropLocked = false;
        busy = false;
        enableInput();
    }

    public final void shutdown() {
        // stopRequested makes every later sleepFor return false at once, and the wake releases any
        // wait in progress so run sees running cleared.
        stopRequested = true;
        running = false;
        wakeGameLoop();
    }

    public final void run() {
        bluelava.beginSection();
        // The preview queue is filled on the game thread before the first spawn, because
        // startState.tick takes its pieces from it.
        pieceBag.fillQueue();
        bluelava.beginSection();
        scoreboard.bind(this);
        bluelava.beginSection();
        lastTickMillis = System.currentTimeMillis();
        bluelava.beginSection();
        scoreboard.resume();
        countdown = 14;
        started = true;
        setState(startState);
        bluelava.endSection();
        Sound.play("gamestart", 0);

        bluelava.render();
        scoreboard.start();
        scoreboard.resume();

        // When resumePending is set, a "paused" event is posted once the game has started, and the
        // flag is cleared so this happens once.
        if (resumePending) {
            bluelava.postEvent("paused", null);
            resumePending = false;
        }

        do {
            if (!running)
                return;

            // A finished scoreboard ends the game without gameOverState: ticking stops, the final
            // screen stays for 3 seconds and the record is saved before the thread returns.
            if (scoreboard.isFinished()) {
                currentState = null;
                scoreboard.pause();
                bluelava.render();

                Record record = scoreboard.getRecord();
                Sound.play("tetrisx2", 0);
                sleepFor(3000L);

                bluelava.saveRecord("records", record);
                return;
            }

            bluelava.render();
            if (currentState != null) {
                currentState.tick(this);
            }
        } while (true);
    }

    public final void setState(GameState newState) {
        // enter() runs on the calling thread, which is the input thread when lockPiece or
        // holdPiece switch states.
        currentState = newState;
        currentState.enter(this);
    }

    /**
     * In fallState a successful move only repaints; in lockCheckState it also wakes the loop,
     * which restarts the 500 ms lock wait and costs one point. moveRight, rotatePiece, softDrop
     * and hardDrop follow the same pattern.
     */
    public final void moveLeft() {
        if (busy)
            return;

        if (currentState == fallState) {
            busy = true;
            if (currentPiece.moveLeft()) {
                bluelava.render();
            }
            busy = false;
            return;
        }

        if (currentState == lockCheckState) {
            busy = true;
            if (currentPiece.moveLeft()) {
                wakeGameLoop();
                bluelava.render();
            }
            busy = false;
        }
    }

    public final void moveRight() {
        if (busy)
            return;

        if (currentState == fallState) {
            busy = true;
            if (currentPiece.moveRight()) {
                bluelava.render();
            }
            busy = false;
            return;
        }

        if (currentState == lockCheckState) {
            busy = true;
            if (currentPiece.moveRight()) {
                wakeGameLoop();
                bluelava.render();
            }
            busy = false;
        }
    }

    public final void rotatePiece() {
        if (busy)
            return;

        if (currentState == fallState) {
            busy = true;
            if (currentPiece.rotate()) {
                bluelava.render();
            }
            busy = false;
            return;
        }

        if (currentState == lockCheckState) {
            busy = true;
            if (currentPiece.rotate()) {
                wakeGameLoop();
                bluelava.render();
            }
            busy = false;
        }
    }

    public final void softDrop() {
        if (busy)
            return;

        if (currentState == fallState) {
            busy = true;
            if (currentPiece.softDrop()) {
                bluelava.render();
            }
            busy = false;
            return;
        }

        if (currentState == lockCheckState) {
            busy = true;
            if (currentPiece.softDrop()) {
                wakeGameLoop();
                bluelava.render();
            }
            busy = false;
        }
    }

    public final void hardDrop() {
        if (busy)
            return;

        if (currentState == fallState) {
            busy = true;
            if (currentPiece.hardDrop()) {
                bluelava.render();
            }
            busy = false;
            return;
        }

        if (currentState == lockCheckState) {
            busy = true;
            if (currentPiece.hardDrop()) {
                wakeGameLoop();
                bluelava.render();
            }
            busy = false;
        }
    }

    public final void lockPiece() {
        if (busy)
            return;

        if (currentState == fallState || currentState == lockCheckState) {
            busy = true;
            currentPiece.place(scoreboard);
            boolean overflow = currentPiece.isOverflow();
            currentPiece = null;
            // A locked piece that isOverflow reports ends the game; otherwise lockState clears
            // rows and spawns the next piece.
            setState(overflow ? gameOverState : lockState);
            busy = false;
            // The wake comes after setState, so the sleeping tick returns early and run's next
            // pass ticks lockState or gameOverState at once.
            wakeGameLoop();
        }
    }

    public final void holdPiece() {
        // Swapping is allowed once per piece, because holdAllowed is set again only when
        // startState is entered.
        if ((currentState == fallState || currentState == lockCheckState) && holdAllowed) {
            holdAllowed = false;

            Piece storedPiece = heldPiece;
            heldPiece = currentPiece;
            // The held piece is kept at rotation 0; a piece swapped back in goes through reset
            // before it spawns.
            heldPiece.rotation = 0;

            if (storedPiece == null) {
                currentPiece = pieceBag.takeNext(board);
            } else {
                currentPiece = storedPiece;
                currentPiece.reset();
            }

            currentPiece.spawn();
            wakeGameLoop();

            // Entering fallState again reruns its enter, which recomputes the drop delay and
            // clears softDropHeld for the swapped-in piece.
            if (!currentPiece.canMove(0, 0, -1)) {
                setState(gameOverState);
                return;
            } else {
                setState(fallState);
                enableInput();
            }
        }
    }

    /**
     * Returns true after a full wait and false when a stop was requested or wakeGameLoop set
     * notified. The delay counts from lastTickMillis, not from this call: with 500 ms asked and
     * 120 ms already gone since the last tick, it waits 380 ms, and an overrun still waits 1 ms. A
     * delay of 0 goes to wait(0), which waits until notified.
     */
    public final synchronized boolean sleepFor(long delay) {
        long sleepStart = System.currentTimeMillis();

        if (delay > 0L) {
            delay -= sleepStart - lastTickMillis;
            if (delay <= 0L) {
                delay = 1L;
            }
        }

        try {
            if (stopRequested) {
                return false;
            }
            wait(delay);
            lastTickMillis = System.currentTimeMillis();

            // While paused, sleepFor(0) blocks until a wake, which resumeGame sends; that inner
            // call consumes notified, so after a repaint the retried wait for the remaining delay
            // is not cut short by it.
            if (pauseCount > 0) {
                sleepFor(0L);
                bluelava.render();
                return sleepFor(delay);
            }
        } catch (InterruptedException ex) {
            // ignore
        }

        if (notified) {
            notified = false;
            return false;
        }

        return true;
    }

    /**
     * notified is set under the same monitor that sleepFor waits on; if no wait is in progress,
     * the flag stays set and the next sleepFor returns false after its wait.
     */
    public final synchronized void wakeGameLoop() {
        try {
            notified = true;
            this.notifyAll();
        } catch (IllegalMonitorStateException ex) {
            // ignore
        }
    }

    public final void pauseGame() {
        pauseCount++;

        // Only the first of several nested pauses stops the scoreboard, clears the held keys and
        // hides the board and queue.
        if (pauseCount <= 1) {
            scoreboard.pause();

            moveLocked = false;
            rotateLocked = false;
            dropLocked = false;
            softDropHeld = false;

            board.setPaused(true);
            pieceBag.setHidden(true);
            enableInput();
            bluelava.render();
        }
    }

    public final void resumeGame() {
        pauseCount--;

        // The resume that brings the count to zero restores everything and wakes the loop; a
        // surplus resume that drives it below zero is reset to 0 here.
        if (pauseCount <= 0) {
            scoreboard.resume();

            moveLocked = false;
            rotateLocked = false;
            dropLocked = false;
            softDropHeld = false;

            board.setPaused(false);
            pieceBag.setHidden(false);
            enableInput();
            pauseCount = 0;
            wakeGameLoop();
        }
    }

    public final void enableInput() {
        inputEnabled = true;
    }

    public final void disableInput() {
        inputEnabled = false;
    }

    public final boolean isPaused() {
        if (pauseCount > 0) {
            return true;
        }
        return false;
    }
}
