/*
 * Runs a side-scrolling room game on a full-screen canvas. loadImages and loadRoomImages fill the
 * image fields, resetState starts a run, tick advances the game one step and paint redraws the
 * whole scene from the same fields. tick moves the player or the elevator car, lets the NpcInfo
 * guards act, checks baton hits, counts down the clock and calls endGame on a win, when energy is
 * gone or at 0:00. keyPressed and keyReleased only change playerState, keyLockState and the throw
 * counters, which tick and paint then read. Painting also writes game state: drawCharacter records
 * shot launch points, and the baton draws advance and reset the throw counters. resetState must
 * run before play, because with energy at its default of 0 every key is ignored.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameScene extends Canvas
{
    /**
     * Sets the fixed geometry. The scroll window runs from startX 100 to endX 560 and is used by
     * movePlayer and enterRoom. The level is 700 pixels wide, the ground lies at y 290 and full
     * energy is 33. Run state such as energy, the clock and the key rooms is left to resetState.
     */
    public GameScene(final GMIDlet owner)
    {
        spareY         = 0;
        // Almost every draw adds cameraY to its y, so -20 lifts the whole scene, HUD strip
        // included, by 20 pixels.
        cameraY        = -20;
        startX         = 100;
        endX           = 560;
        curX           = startX;
        curEndX        = endX;
        maxEnergy      = 33;
        levelWidth     = 700;
        // drawBackground sets each ground tile's bottom edge on this row.
        groundY        = 290;
        showBatonRight = false;
        showBatonLeft  = false;
        batonFrameLeft = 0;
        throwFrameLeft = 0;
        throwFrameRight= 0;
        spare          = 0;
        this.setFullScreenMode(true);
        midlet         = owner;
        stageData      = new StageData();
        // Both guard records are built once here and reused for every room; updateSector resets
        // and places them whenever the room changes.
        npc1           = new NpcInfo(midlet);
        npc2           = new NpcInfo(midlet);
        // The generator is only used by resetState, to choose one of three key layouts.
        random         = new Random();
    }

    /**
     * Called when the canvas leaves the screen. Setting isHidden makes paint show only the pause
     * banner and makes tick return at once. It stays set until the '#' key toggles it or the menu
     * key clears it.
     */
    protected final void hideNotify()
    {
        isHidden = true;
    }

    // flag 0 means sound is switched on; the music loops until stopMusic
    public final void playMusic(int flag)
    {
        // Every failure, from a missing resource to an unsupported format, is caught and ignored,
        // so the game simply runs without music.
        try
        {
            // The player is created on the first call only and kept in music, so later calls reuse
            // it. prefetch acquires the media resources ahead of start, and a loop count of -1
            // makes it repeat without end.
            if(music == null)
            {
                music = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgsound.mid"), "audio/midi");
                music.prefetch();
                music.setLoopCount(-1);
            }
            // With sound off the player is still created and prefetched, only not started, so a
            // later call with flag 0 can start it without loading it again.
            if(flag != 0)
            {
                return;
            }
            music.start();
        }
        catch(Exception exception)
        {
        }
    }

    /**
     * The player is stopped and dropped; the next playMusic builds a new one.
     */
    public final void stopMusic()
    {
        try
        {
            // There is nothing to stop when no player exists, for example when playMusic never ran
            // or stopMusic already dropped it.
            if(music == null)
            {
                return;
            }
            // If stop or close throws, the catch skips the assignment below and music keeps
            // referring to the old player.
            music.stop();
            music.close();
            music = null;
        }
        catch(Exception exception)
        {
        }
    }

    /**
     * Loads the room scenery drawn by drawBackground, drawTopBackground and the per-stage layouts
     * in paint. All fifteen loads share one try block. A failing resource therefore ends the
     * loading at that point with only a console message, and the images after it keep their
     * previous values.
     */
    public final void loadRoomImages()
    {
        try
        {
            bgWallImage = Image.createImage("/room/bgwall.png");
            lightBoxImage = Image.createImage("/room/lightBox.png");
            conduitImage = Image.createImage("/room/conduit.png");
            partition1Image = Image.createImage("/room/partition1.png");
            partition2Image = Image.createImage("/room/partition2.png");
            hoseImage = Image.createImage("/room/hose.png");
            door1Image = Image.createImage("/room/door1.png");
            door2Image = Image.createImage("/room/door2.png");
            columnImage = Image.createImage("/room/3column.png");
            vent2Image = Image.createImage("/room/3vent2.png");
            ventImage = Image.createImage("/room/3vent.png");
            doorImage = Image.createImage("/room/door.png");
            roomBgImage = Image.createImage("/room/roombg.png");
            topImage = Image.createImage("/room/top2.png");
            groundImage = Image.createImage("/room/ground1.png");
        }
        catch(Exception exception)
        {
            System.out.println("loadingLevelImage is error...");
        }
    }

    /**
     * Clears every scenery reference so the heap can reclaim them, then asks for a collection.
     * loadRoomImages has to run again before the next paint, which reads these fields directly.
     */
    public final void freeRoomImages()
    {
        try
        {
            bgWallImage = null;
            lightBoxImage = null;
            conduitImage = null;
            partition1Image = null;
            partition2Image = null;
            hoseImage = null;
            door1Image = null;
            door2Image = null;
            columnImage = null;
            vent2Image = null;
            ventImage = null;
            doorImage = null;
            roomBgImage = null;
            topImage = null;
            groundImage = null;
        }
        catch(Exception exception)
        {
            System.out.println("loadingLevelImage is error...");
        }
        System.gc();
    }

    /**
     * Creates the sprite arrays first, so they exist even if a later image load fails. It then
     * loads the player, guard, boss, effect, elevator and HUD images in one try block; the first
     * failing resource stops the rest and only prints a message.
     */
    final void loadImages()
    {
        // The two walk arrays have six slots, but the loop below fills indexes 0 to 4 only, and
        // drawCharacter never reads past index 4.
        walkLeftImages       = new Image[6];
        walkRightImages      = new Image[6];
        throwLeftImages      = new Image[4];
        throwRightImages     = new Image[4];
        abatonImages         = new Image[8];
        batonImages          = new Image[8];
        bossImages           = new Image[12];
        npc1Images           = new Image[12];
        npc2Images           = new Image[12];
        try
        {
            abendImage = Image.createImage("/man/player/abend.png");
            bendImage = Image.createImage("/man/player/bend.png");
            afall1Image = Image.createImage("/man/player/afall1.png");
            fall1Image = Image.createImage("/man/player/fall1.png");
            afall2Image = Image.createImage("/man/player/afall2.png");
            fall2Image = Image.createImage("/man/player/fall2.png");
            // Resource names count from 1 while indexes count from 0, so abaton1.png goes to
            // abatonImages[0]. The a-prefixed set is the one drawBatonLeft moves leftward.
            for(int i = 0; i < 8; i++)
            {
                abatonImages[i] = Image.createImage("/man/player/abaton" + (i + 1) + ".png");
                batonImages[i] = Image.createImage("/man/player/baton" + (i + 1) + ".png");
            }

            for(int i = 0; i < 4; i++)
            {
                throwLeftImages[i] = Image.createImage("/man/player/aplayerthrow" + (i + 1) + ".png");
                throwRightImages[i] = Image.createImage("/man/player/playerthrow" + (i + 1) + ".png");
            }

            hintImage = Image.createImage("/hint.png");
            pwkImage = Image.createImage("/man/pwk1.png");
            // The guard and boss sheets are numbered from 0, matching their indexes. drawCharacter
            // picks frames 0 to 11 from them by action and frame count.
            for(int i = 0; i < 12; i++)
            {
                bossImages[i] = Image.createImage("/man/boss" + i + ".png");
                npc1Images[i] = Image.createImage("/man/npc1_" + i + ".png");
                npc2Images[i] = Image.createImage("/man/npc2_" + i + ".png");
            }

            for(int i = 0; i < 5; i++)
            {
                walkLeftImages[i] = Image.createImage("/man/player/aplayerwalk" + (i + 1) + ".png");
                walkRightImages[i] = Image.createImage("/man/player/playerwalk" + (i + 1) + ".png");
            }

            keyImage = Image.createImage("/key.png");
            lockImage = Image.createImage("/lock.png");
            mapImage = Image.createImage("/map.png");
            shadowImage = Image.createImage("/man/shadow.png");
            fireImage = Image.createImage("/fire.png");
            fire1Image = Image.createImage("/fire1.png");
            fire2Image = Image.createImage("/fire2.png");
            elevator1Image = Image.createImage("/room/elevator1.png");
            elevator2Image = Image.createImage("/room/elevator2.png");
            blood1Image = Image.createImage("/blood1.png");
            blood2Image = Image.createImage("/blood2.png");
            elevator3Image = Image.createImage("/room/elevator3.png");
            elevator4Image = Image.createImage("/room/elevator4.png");
            eLight1Image = Image.createImage("/room/eLight1.png");
            eLight2Image = Image.createImage("/room/eLight2.png");
            eLight3Image = Image.createImage("/room/eLight3.png");
            eLight4Image = Image.createImage("/room/eLight4.png");
            bossPortraitImage = Image.createImage("/boss.png");
            playerPortraitImage = Image.createImage("/player.png");
            panelImage = Image.createImage("/panel.png");
            barImage = Image.createImage("/bar1.png");
        }
        catch(Exception exception)
        {
            System.out.println("ImageInstallForGameCanvas  is error...");
        }
    }

    /**
     * Drops every sprite and HUD image reference and asks for a collection. loadImages must run
     * again before paint or drawCharacter touches these fields.
     */
    public final void freeImages()
    {
        walkLeftImages = null;
        walkRightImages = null;
        throwLeftImages = null;
        throwRightImages = null;
        abatonImages = null;
        batonImages = null;
        pwkImage = null;
        bossImages = null;
        npc1Images = null;
        npc2Images = null;
        abendImage = null;
        bendImage = null;
        afall1Image = null;
        fall1Image = null;
        afall2Image = null;
        fall2Image = null;
        hintImage = null;
        keyImage = null;
        lockImage = null;
        mapImage = null;
        shadowImage = null;
        fireImage = null;
        fire1Image = null;
        fire2Image = null;
        elevator1Image = null;
        elevator2Image = null;
        blood1Image = null;
        blood2Image = null;
        elevator3Image = null;
        elevator4Image = null;
        eLight1Image = null;
        eLight2Image = null;
        eLight3Image = null;
        eLight4Image = null;
        bossPortraitImage = null;
        playerPortraitImage = null;
        panelImage = null;
        barImage = null;
        System.gc();
    }

    /**
     * Starts a new run: player at x 20 on floor y 205 in stage 0, a two-minute clock, full energy,
     * no throw under way and a score of 0. Message 0 is queued for the opening text. The method
     * then places the guards of stage 0 and picks the key layout.
     */
    public final void resetState()
    {
        playerStartX   = 20;
        stageTimer     = 0;
        playerBaseY    = 205;
        playerState    = 0;
        scrollOffset   = 0;
        levelProgress  = 0;
        stageId        = 0;
        lastEvent      = 0;
        keyLockState   = 0;
        isBlackout     = false;
        pendingFire    = false;
        fireHalted     = false;
        hitLeftX       = 0;
        restCount      = 0;
        messageId      = 0;
        timeMinutes    = 2;
        timeSeconds    = 0;
        timeTicks      = 0;
        energy         = maxEnergy;
        messageTimer   = 0;
        fireCount      = 0;
        fireActive     = 0;
        throwFrameRight= 0;
        throwFrameLeft = 0;
        batonFrameRight= 0;
        batonFrameLeft = 0;
        showBatonRight = false;
        showBatonLeft  = false;
        score          = 0;
        won            = false;
        // updateSector must follow the stageId reset, so that the guards of stage 0 are placed
        // rather than those of the last room played.
        updateSector();
        // nextInt() % 3 lies between -2 and 2, so Math.abs yields 0, 1 or 2. Each case names three
        // stage ids that hold a key; paint draws the key there, and the map greys the rooms behind
        // each untaken key. In case 1, for example, the keys lie in stages 302, 309 and 705, and
        // bossSide 1 makes enterRoom mirror the boss across its room.
        switch(Math.abs(random.nextInt() % 3))
        {
        case 0: // '\0'
            lockCaseA      = 401;
            lockCaseB      = 308;
            lockCaseC      = 605;
            bossSide       = 0;
            break;

        case 1: // '\001'
            lockCaseA      = 302;
            lockCaseB      = 309;
            lockCaseC      = 705;
            bossSide       = 1;
            break;

        case 2: // '\002'
            lockCaseA      = 402;
            lockCaseB      = 409;
            lockCaseC      = 706;
            bossSide       = 0;
            break;
        }
    }

    /**
     * Draws the left-flying baton relative to the throw point passed in, then advances
     * batonFrameLeft once per call, so the baton's speed follows the paint rate. Each frame moves
     * the image further left and lower. Nothing is drawn until drawCharacter sets showBatonLeft at
     * throwFrameLeft 5.
     */
    private void drawBatonLeft(Graphics g, int i, int j)
    {
        if(showBatonLeft)
        {
            if(batonFrameLeft < 1)
            {
                // For a throw point x of 300 the first frame lands at x 245 and y j - 1 + cameraY.
                // The frame for count 6 lands at x 205 and y j + 19 + cameraY.
                g.drawImage(abatonImages[0], (i - 5) - 50, (j - 22) + cameraY + 1 + 20, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 1 && batonFrameLeft < 2)
            {
                g.drawImage(abatonImages[1], (i - 10) - 50, (j - 22) + cameraY + 1 + 30, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 2 && batonFrameLeft < 3)
            {
                g.drawImage(abatonImages[2], (i - 15) - 50, (j - 22) + cameraY + 1 + 30, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 3 && batonFrameLeft < 4)
            {
                g.drawImage(abatonImages[3], (i - 20) - 50, (j - 22) + cameraY + 1 + 30, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 4 && batonFrameLeft < 5)
            {
                g.drawImage(abatonImages[4], (i - 25) - 50, (j - 22) + cameraY + 1 + 40, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 5 && batonFrameLeft < 6)
            {
                g.drawImage(abatonImages[5], (i - 40) - 50, (j - 22) + cameraY + 1 + 40, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 6 && batonFrameLeft < 7)
            {
                g.drawImage(abatonImages[6], (i - 45) - 50, (j - 22) + cameraY + 1 + 40, Const.ANCHOR);
            } else
            if(batonFrameLeft >= 7 && batonFrameLeft < 8)
            {
                g.drawImage(abatonImages[7], (i - 55) - 50, (j - 22) + cameraY + 1 + 40, Const.ANCHOR);
            }
            batonFrameLeft++;
            // Ending the throw clears fireActive and fireCount, which lets keyPressed start a new
            // throw. It also resets batonFrameLeft to 0, which keyPressed requires before it lets
            // the player walk right, and clearing showBatonLeft stops the hit checks in tick.
            if(batonFrameLeft == 7)
            {
                batonFrameLeft = 0;
                throwFrameLeft = 0;
                fireActive     = 0;
                walkFrame      = 0;
                fireCount      = 0;
                showBatonLeft  = false;
            }
        }
    }

    // partType: 0 = player, 1 = first NPC, 2 = second NPC
    private void drawCharacter(Graphics g, int characterType, int i, int j, Image characterImage[], int spriteFrame, int hasFire, int fireCount, int partType)
    {
        // characterType is the pose. Poses 0 to 4 face right and 5 to 9 face left, in the same
        // order: standing or throwing, walking, crouching, then two knocked-down stages. i and j
        // are the level x and floor y, and each draw adds scrollOffset to x and cameraY to y.
        // partType 0 draws the player from the player image fields and sets fireMode and the hitX
        // launch points. Other values draw a guard from characterImage and write its shot into
        // npc1 or npc2.
        switch(characterType)
        {
        case 0: // '\0'
            // A nonzero hasFire means a throw is under way. The throw frame is then picked from
            // throwFrameRight in steps of two ticks: counts 0-1 give frame 0, 2-3 frame 1, 4-5
            // frame 2 (drawn 35 pixels left and 15 up), and 6 onward frame 3.
            if(partType == 0)
            {
                // The shadow sits on a fixed row, 277 + cameraY, and does not follow j, so it
                // stays on the floor while the elevator moves playerBaseY.
                g.drawImage(shadowImage, i + scrollOffset - 6, 244 + 30 + cameraY + 3, Const.ANCHOR);
                if(hasFire == 0)
                {
                    g.drawImage(walkRightImages[0], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }
                else
                if(throwFrameRight < 2)
                {
                    g.drawImage(throwRightImages[0], i + scrollOffset, j - 7 - 16 + cameraY + 1 + 3, Const.ANCHOR);
                }
                else
                if(throwFrameRight >= 2 && throwFrameRight < 4)
                {
                    g.drawImage(throwRightImages[1], i + scrollOffset, j - 7 - 16 + cameraY + 1 + 3, Const.ANCHOR);
                }
                else
                if(throwFrameRight >= 4 && throwFrameRight < 6)
                {
                    g.drawImage(throwRightImages[2], i + scrollOffset - 35, j - 7 - 16 + cameraY - 15 + 3, Const.ANCHOR);
                    // Reaching count 5 releases the baton: showBatonRight starts the flying image
                    // in paint and the hit checks in tick.
                    if(throwFrameRight == 5)
                    {
                        showBatonRight = true;
                    }
                }
                else
                    g.drawImage(throwRightImages[3], i + scrollOffset, j - 7 - 16 + cameraY + 1 + 3, Const.ANCHOR);

            } else
            {
                // A guard in pose 0 always shows sheet frame 1 and ignores spriteFrame.
                g.drawImage(shadowImage, i + scrollOffset, 247 + 30 + cameraY - 3, Const.ANCHOR);
                g.drawImage(characterImage[1], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
            }
            if(hasFire != 0)
            {
                // While the shot count is 1 to 4, a guard shows fire2Image 35 pixels right of its
                // x. For the player only fireMode is set, with 0 meaning right-facing.
                if(fireCount > 0 && fireCount < 5)
                {
                    if(partType == 0)
                    {
                        fireMode = 0;
                    } else
                    if(partType == 1)
                    {
                        g.drawImage(fire2Image, (i + 35) + scrollOffset, (j + 17) + cameraY - 10, Const.ANCHOR);
                    } else
                    if(partType == 2)
                    {
                        g.drawImage(fire2Image, (i + 35) + scrollOffset, (j + 17) + cameraY - 10, Const.ANCHOR);
                    } else
                        g.drawImage(fire2Image, (i + 35) + scrollOffset, (j + 20) + cameraY - 10, Const.ANCHOR);
                }
                // fireCount 2 is the one tick at which the launch point is recorded. For the
                // player that is hitX1..3 and throwY. For an NPC it is fireX, both trail X
                // values, fireY and fireDirection (0 in right-facing states, 1 in left-facing
                // ones).
                if(fireCount == 2)
                {
                    switch(partType)
                    {
                    case 0: // '\0'
                        // The player's three hit points all start at one x, 35 pixels right of the
                        // figure. With the player at x 120 on floor 205 they become 155, and
                        // throwY becomes 207. hitWithBaton then clears each one as its target is
                        // hit.
                        hitX1  = (hitX2 = hitX3 = (i + 35));
                        throwY = (j + 25) - 10 - 13;
                        return;

                    case 1: // '\001'
                        // The chained assignment puts fireX and both trail x values at one point,
                        // the guard's x plus 35. paint draws fireImage at those positions while
                        // their counts allow.
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i + 35));
                        npc1.fireY   = (j + 20) - 10;
                        npc1.fireDirection = 0;
                        return;

                    case 2: // '\002'
                        npc2.trail1X = (npc2.trail2X = npc2.fireX = (i + 35));
                        npc2.fireY   = (j + 20) - 10;
                        npc2.fireDirection = 0;
                        return;

                    case 3: // '\003'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i + 35));
                        npc1.fireY   = (j + 22) - 10;
                        npc1.fireDirection = 0;
                        break;
                    }
                }
            }
            return;

        case 1: // '\001'
            // movePlayer keeps walkFrame between 0 and 9, so each of the five walk images shows
            // for two ticks; walkFrame 7, for example, picks walkRightImages[3].
            if(partType == 0)
            {
                g.drawImage(shadowImage, i + scrollOffset - 6, 244 + 30 + cameraY + 3, Const.ANCHOR);
                if(spriteFrame < 2) {
                    g.drawImage(walkRightImages[0], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }else
                if(spriteFrame >= 2 && spriteFrame < 4) {
                    g.drawImage(walkRightImages[1], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }else
                if(spriteFrame >= 4 && spriteFrame < 6) {
                    g.drawImage(walkRightImages[2], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }else
                if(spriteFrame >= 6 && spriteFrame < 8) {
                    g.drawImage(walkRightImages[3], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }else
                if(spriteFrame >= 8 && spriteFrame < 10) {
                    g.drawImage(walkRightImages[4], i + scrollOffset, j - 7 - 16 + cameraY + 3, Const.ANCHOR);
                }
            } else
            {
                g.drawImage(shadowImage, i + scrollOffset, 247 + 30 + cameraY - 3, Const.ANCHOR);

                // A guard's frame count maps three counts to each image in the cycle 0, 1, 2, 1,
                // covering counts 0 to 11.
                if(spriteFrame < 3) {
                    g.drawImage(characterImage[0], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                }else
                if(spriteFrame >= 3 && spriteFrame < 6) {
                    g.drawImage(characterImage[1], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                }else
                if(spriteFrame >= 6 && spriteFrame < 9) {
                    g.drawImage(characterImage[2], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                }else
                if(spriteFrame >= 9 && spriteFrame < 12) {
                    g.drawImage(characterImage[1], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                }
            }
            return;

        case 2: // '\002'
            // The crouch image is drawn 30 pixels lower than the standing image (j + 10 against j
            // - 20, before cameraY).
            if(partType == 0){
                g.drawImage(shadowImage, i + scrollOffset, 244 + 30 + cameraY + 3, Const.ANCHOR);
                g.drawImage(bendImage, i + scrollOffset, (j + 30) - 10 - 13 + cameraY + 3, Const.ANCHOR);
            } else {
                g.drawImage(shadowImage, i + scrollOffset, 247 + 30 + cameraY - 3, Const.ANCHOR);
                g.drawImage(characterImage[3], i + scrollOffset, (j + 28) - 10 + cameraY, Const.ANCHOR);
            }
            if(hasFire != 0){
                if(fireCount > 0 && fireCount < 5){
                    switch(partType){
                    case 0: // '\0'
                        fireMode = 0;
                        break;
                    case 1: // '\001'
                        g.drawImage(fire2Image, ((i + 35) + scrollOffset) + 10, (j + 47) - 10 + cameraY, Const.ANCHOR);
                        break;
                    case 2: // '\002'
                        g.drawImage(fire2Image, ((i + 32) + scrollOffset) + 10, (j + 47) - 10 + cameraY, Const.ANCHOR);
                        break;
                    case 3: // '\003'
                        g.drawImage(fire2Image, ((i + 35) + scrollOffset) + 10, (j + 50) - 10 + cameraY, Const.ANCHOR);
                        break;
                    }
                }
                // A crouched shot starts lower. For the player on floor 205, throwY becomes 226
                // instead of the standing 207, and a guard's fireY becomes j + 40 instead of j +
                // 10.
                if(fireCount == 2){
                    switch(partType){
                    case 0: // '\0'
                        hitX1  = (hitX2 = hitX3 = (i + 33));
                        throwY = (j + 60) - 11 - 15 - 13;
                        break;
                    case 1: // '\001'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i + 33) + 10);
                        npc1.fireY = (j + 50) - 10;
                        npc1.fireDirection = 0;
                        break;
                    case 2: // '\002'
                        npc2.trail1X = (npc2.trail2X = npc2.fireX = (i + 33) + 10);
                        npc2.fireY = (j + 50) - 10;
                        npc2.fireDirection = 0;
                        break;
                    case 3: // '\003'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i + 33) + 10);
                        npc1.fireY = (j + 52) - 10;
                        npc1.fireDirection = 0;
                        break;
                    }
                    // Console trace of the three launch heights, printed once per crouched shot
                    // when the count is 2.
                    System.out.println(" npc1Info.fireY======you==" + npc1.fireY);
                    System.out.println(" npc2Info.fireY=========you=" + npc2.fireY);
                    System.out.println(" fireY==" + throwY);
                }

            }
            break;

        case 3: // '\003'
            // Pose 3 draws one shadow for everyone. The player's blood splash depends on the
            // guards: with either guard in action 5 it sits at the higher spot. Otherwise a guard
            // in action 7 puts it lower, and with neither no splash is drawn.
            g.drawImage(shadowImage, i + scrollOffset, 244 + 30 + cameraY, Const.ANCHOR);
            if(partType == 0){
                g.drawImage(fall1Image, (i + scrollOffset) - 12 - 20, ((j + 10) - 7 - 7 + cameraY) - 7 + 3, Const.ANCHOR);
                if(npc1.action != 5 && npc2.action != 5){
                    if(npc1.action == 7 || npc2.action == 7){
                        g.drawImage(blood1Image, ((i + 15) + scrollOffset + 10) - 20, (j + 38 + cameraY) - 13 + 3, Const.ANCHOR);
                    }
                }else{
                    g.drawImage(blood1Image, ((i + 8) + scrollOffset + 5) - 15, (j + 22 + cameraY) - 13 + 3, Const.ANCHOR);
                }
            }else
            {
                if(partType == 1){
                    g.drawImage(characterImage[4], i + scrollOffset, (j + 10 + cameraY) - 3, Const.ANCHOR);
                    g.drawImage(blood1Image, (i + 13 + scrollOffset), (j + 32 + cameraY) - 10, Const.ANCHOR);
                }else{
                    if(partType == 3){
                        g.drawImage(characterImage[4], i + scrollOffset, (j + 10 + cameraY) - 3, Const.ANCHOR);
                        g.drawImage(blood1Image, (i + 13 + scrollOffset), (j + 29 + cameraY) - 10, Const.ANCHOR);
                    }else {
                        g.drawImage(characterImage[4], i + scrollOffset, (j + 10 + cameraY) - 3, Const.ANCHOR);
                        g.drawImage(blood1Image, (i + 13 + scrollOffset), (j + 32 + cameraY) - 10, Const.ANCHOR);
                    }
                }
            }
            return;

        case 4: // '\004'
            // Pose 4, the second knocked-down stage, draws no shadow.
            if(partType == 0)
            {
                g.drawImage(fall2Image, (i + scrollOffset) - 40, ((j + 41) + 10 + cameraY) + 3, Const.ANCHOR);
            } else
            {
                g.drawImage(characterImage[5], i + scrollOffset, (j + 41) + 15 + cameraY - 10, Const.ANCHOR);
            }
            return;

        case 5: // '\005'
            if(partType == 0)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 4, 244 + 30 + cameraY, Const.ANCHOR);

                // Mirror of pose 0. throwLeftImages are picked by throwFrameLeft in the same
                // two-tick steps, and showBatonLeft switches on at count 5, which lets
                // drawBatonLeft start drawing.
                if(hasFire == 0)
                {
                    g.drawImage(walkLeftImages[0], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);
                } else
                if(throwFrameLeft < 2)
                {
                    g.drawImage(throwLeftImages[0], i + scrollOffset + 1, j - 7 - 15 + cameraY + 1, Const.ANCHOR);
                } else
                if(throwFrameLeft >= 2 && throwFrameLeft < 4)
                {
                    g.drawImage(throwLeftImages[1], i + scrollOffset - 30, j - 7 - 15 + cameraY, Const.ANCHOR);
                } else
                if(throwFrameLeft >= 4 && throwFrameLeft < 6)
                {
                    g.drawImage(throwLeftImages[2], (i + scrollOffset) + 4, (j - 7 - 15 + cameraY) - 16, Const.ANCHOR);
                    if(throwFrameLeft == 5)
                    {
                        showBatonLeft = true;
                    }
                } else
                    g.drawImage(throwLeftImages[3], i + scrollOffset - 14, j - 7 - 15 + cameraY + 1, Const.ANCHOR);

            }
            else
            if(partType == 3)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 244 + 30 + cameraY, Const.ANCHOR);
                g.drawImage(characterImage[7], i + scrollOffset, j - 3 - 15 + cameraY, Const.ANCHOR);
            } else
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 244 + 30 + cameraY, Const.ANCHOR);
                g.drawImage(characterImage[7], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
            }
            if(hasFire != 0)
            {
                if(fireCount > 0 && fireCount < 5)
                {
                    if(partType == 0)
                    {
                        // fireMode 1 marks a left-facing throw.
                        fireMode = 1;
                    } else
                    if(partType == 2)
                    {
                        g.drawImage(fire1Image, (i - 8) + scrollOffset, ((j + 32) - 15 + cameraY) - 10, Const.ANCHOR);
                    } else
                    if(partType == 3)
                    {
                        g.drawImage(fire1Image, (i - 8) + scrollOffset, ((j + 32) - 14 + cameraY) - 10, Const.ANCHOR);
                    } else
                        g.drawImage(fire1Image, (i - 8) + scrollOffset, ((j + 32) - 13 + cameraY) - 10, Const.ANCHOR);

                }
                if(fireCount == 2)
                {
                    switch(partType)
                    {
                    case 0: // '\0'
                        // Left-facing launch points lie 9 pixels left of the figure, so the player
                        // at x 120 starts its hit points at 111. fireDirection 1 is written in
                        // every left-facing pose.
                        hitX1  = (hitX2 = hitX3 = (i - 9));
                        throwY = (j + 24) - 10 - 13;
                        return;

                    case 1: // '\001'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i - 9));
                        npc1.fireY = (j + 33) - 10 - 10;
                        npc1.fireDirection = 1;
                        return;

                    case 2: // '\002'
                        npc2.trail1X = (npc2.trail2X = npc2.fireX = (i - 9));
                        npc2.fireY = (j + 32) - 12 - 10;
                        npc2.fireDirection = 1;
                        return;

                    case 3: // '\003'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i - 9));
                        npc1.fireY = (j + 33) - 14 - 10;
                        npc1.fireDirection = 1;
                        break;
                    }
                }
            }
            return;

        case 6: // '\006'
            // Uses the same two-tick walk cycle as pose 1, with walkLeftImages.
            if(partType == 0)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 4, 244 + 30 + cameraY, Const.ANCHOR);
                if(spriteFrame < 2)
                    g.drawImage(walkLeftImages[0], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);
                else if(spriteFrame >= 2 && spriteFrame < 4)
                    g.drawImage(walkLeftImages[1], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);
                else if(spriteFrame >= 4 && spriteFrame < 6)
                    g.drawImage(walkLeftImages[2], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);
                else if(spriteFrame >= 6 && spriteFrame < 8)
                    g.drawImage(walkLeftImages[3], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);
                else
                if(spriteFrame >= 8 && spriteFrame < 10)
                    g.drawImage(walkLeftImages[4], i + scrollOffset, j - 7 - 13 + cameraY, Const.ANCHOR);

            } else
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 244 + 30 + cameraY, Const.ANCHOR);

                // Guards cycle sheet frames 6, 7, 8, 7, three counts each.
                if(spriteFrame < 3)
                    g.drawImage(characterImage[6], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                else if(spriteFrame >= 3 && spriteFrame < 6)
                    g.drawImage(characterImage[7], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                else if(spriteFrame >= 6 && spriteFrame < 9)
                    g.drawImage(characterImage[8], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
                else if(spriteFrame >= 9 && spriteFrame < 12)
                    g.drawImage(characterImage[7], i + scrollOffset, j + cameraY - 10, Const.ANCHOR);
            }
            return;

        case 7: // '\007'
            // Crouching left. The guard's y offset differs slightly by partType: 27 for 2, 26 for
            // 3 and 28 otherwise.
            if(partType == 0)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 4, 244 + 30 + cameraY, Const.ANCHOR);
                g.drawImage(abendImage, (i + scrollOffset) - 20, (j + 30) - 9 - 13 + cameraY, Const.ANCHOR);
            }
            else
            if(partType == 2)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 276 + cameraY - 3, Const.ANCHOR);
                g.drawImage(characterImage[9], i + scrollOffset, (j + 27) + cameraY - 10, Const.ANCHOR);
            }
            else
            if(partType == 3)
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 277 + cameraY - 3, Const.ANCHOR);
                g.drawImage(characterImage[9], i + scrollOffset, (j + 26) + cameraY - 10, Const.ANCHOR);
            }
            else
            {
                g.drawImage(shadowImage, (i + scrollOffset) + 8, 277 + cameraY - 3, Const.ANCHOR);
                g.drawImage(characterImage[9], i + scrollOffset, (j + 28) + cameraY - 10, Const.ANCHOR);
            }
            if(hasFire != 0)
            {
                if(fireCount > 0 && fireCount < 5)
                {
                    if(partType == 0)
                    {
                        fireMode = 1;
                    } else
                    if(partType == 2)
                    {
                        g.drawImage(fire1Image, (i - 9) + scrollOffset, (j + 45) + cameraY - 10, Const.ANCHOR);
                    } else
                        g.drawImage(fire1Image, (i - 9) + scrollOffset, (j + 47) + cameraY - 10, Const.ANCHOR);
                }
                if(fireCount == 2)
                {
                    switch(partType)
                    {
                    case 0: // '\0'
                        hitX1  = (hitX2 = hitX3 = (i - 9));
                        throwY = (j + 62) - 13;
                        break;

                    case 1: // '\001'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i - 9));
                        npc1.fireY = (j + 42 + 7) - 10;
                        npc1.fireDirection = 1;
                        break;

                    case 2: // '\002'
                        npc2.trail1X = (npc2.trail2X = npc2.fireX = (i - 9));
                        npc2.fireY = (j + 47) - 10;
                        npc2.fireDirection = 1;
                        break;

                    case 3: // '\003'
                        npc1.trail1X = (npc1.trail2X = npc1.fireX = (i - 9));
                        npc1.fireY = (j + 50) - 10;
                        npc1.fireDirection = 1;
                        break;
                    }
                }
                // These two traces run on every call while a throw is active in this pose, not
                // only at count 2.
                System.out.println("npc2Info.fireY===" + npc2.fireY);
                System.out.println("npc1Info.fireY===" + npc1.fireY);
            }
            return;

        case 8: // '\b'
            // Knocked down facing left. The player's splash mirrors pose 3, with guard actions 0
            // and 2 in place of 5 and 7.
            if(partType == 0)
            {
                g.drawImage(shadowImage, i + scrollOffset, 244 + 30 + cameraY, Const.ANCHOR);
                g.drawImage(afall1Image, i + scrollOffset, (j + 10 - 14) - 7 + cameraY, Const.ANCHOR);
            } else
            {
                if(partType == 1)
                {
                    g.drawImage(shadowImage, i + scrollOffset - 5, 277 + cameraY, Const.ANCHOR);
                    g.drawImage(characterImage[10], i + scrollOffset, j + cameraY - 7, Const.ANCHOR);
                } else
                {
                    g.drawImage(shadowImage, i + scrollOffset - 5, 277 + cameraY, Const.ANCHOR);
                    g.drawImage(characterImage[10], i + scrollOffset, (j + 10) + cameraY - 10, Const.ANCHOR);
                }
            }
            if(partType == 0)
            {
                if(npc1.action != 0 && npc2.action != 0)
                {
                    if(npc1.action == 2 || npc2.action == 2)
                    {
                        g.drawImage(blood2Image, (i + 10 + scrollOffset) + 15, (j + 40 + cameraY) - 15, Const.ANCHOR);
                    }
                } else
                {
                    g.drawImage(blood2Image, ((i + 15) + scrollOffset) + 15, (j + 23 + cameraY) - 15, Const.ANCHOR);
                }
            } else
            if(partType == 1)
            {
                g.drawImage(blood2Image, i + 22 + scrollOffset, j + 31 + cameraY, Const.ANCHOR);
            } else
            if(partType == 3)
            {
                g.drawImage(blood2Image, i + 22 + scrollOffset, j + 31 + cameraY, Const.ANCHOR);
            } else
                g.drawImage(blood2Image, i + 18 + scrollOffset, j + 28 + cameraY, Const.ANCHOR);

            return;

        case 9: // '\t'
            // The last knocked-down stage facing left, drawn without a shadow.
            if(partType == 0)
                g.drawImage(afall2Image, i + scrollOffset + 10, j + 51 + cameraY, Const.ANCHOR);
            else
                g.drawImage(characterImage[11], i + scrollOffset, (j + 51) - 10 + cameraY, Const.ANCHOR);
            break;
        }
    }

    /**
     * Tiles the room backdrop and the ground strip across the level. levelWidth / width + 1 tiles
     * always reach past the right end; a tile 64 wide, for example, gives 700 / 64 + 1 = 11 tiles
     * covering 704 pixels.
     */
    private void drawBackground(Graphics g)
    {
        for(int i = 0; i < (levelWidth / roomBgImage.getWidth()) + 1; i++)
        {
            g.drawImage(roomBgImage, i * roomBgImage.getWidth() + scrollOffset, -30 + cameraY, Const.ANCHOR);
        }
        for(int i = 0; i < levelWidth / groundImage.getWidth() + 1; i++)
        {
            // Each ground tile's bottom edge sits on groundY, 290, whatever the tile height.
            g.drawImage(groundImage, i * groundImage.getWidth() + scrollOffset, groundY - groundImage.getHeight() + cameraY, Const.ANCHOR);
        }
    }

    private void drawTopBackground(Graphics g)
    {
        // The columns are drawn before the top strip, so the strip overlaps their upper ends. The
        // stage list matches the layout in paint that puts door1Image at x 32.
        switch(stageId)
        {
        case 100:
        case 203:
        case 304:
        case 402:
        case 409:
        case 608:
            g.drawImage(columnImage, 60 + scrollOffset, 0 + cameraY, Const.ANCHOR);
            g.drawImage(columnImage, 539 + scrollOffset, 0 + cameraY, Const.ANCHOR);
            break;
        }
        for(int i = 0; i < (levelWidth / topImage.getWidth()) + 1; i++)
        {
            g.drawImage(topImage, i * topImage.getWidth() + scrollOffset, 0 + cameraY, Const.ANCHOR);
        }
    }

    /**
     * Draws the moving part of the shaft in the given stage. The car, elevator2Image, follows
     * playerBaseY, so it rises and sinks with the player during moveElevator. Shafts sit either in
     * the middle of the room (car at x 318) or on the right (x 493). Short shafts hang the cable
     * from y 199, while tall ones hang it from the top and stack three elevator1Image frames.
     * Stages not listed draw nothing here.
     */
    private void drawElevators(Graphics g, int i)
    {
        switch(i)
        {

        case 2: // '\002'
            g.drawImage(elevator2Image, 493 + scrollOffset, (playerBaseY - 21) + cameraY - 22, Const.ANCHOR);
            // The cable is one elevator4Image per 5 pixels of travel below the floor: the count is
            // 0 at playerBaseY 205 and 10 segments at 255.
            for(int j = 0; j < (playerBaseY - 204) / 5; j++)
            {
                g.drawImage(elevator4Image, 517 + scrollOffset, 199 + j * 5 + cameraY - 22, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 487 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            // lightFrame is shared by all shafts. After a reset it counts 1 to 3 on the first lamp
            // image and 4 to 8 on the second, so the lamp shows three paints on one image and five
            // on the other before returning to 0.
            lightFrame++;
            if(lightFrame < 4)
            {
                g.drawImage(eLight3Image, 513 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight4Image, 513 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;

        case 100:
        case 103:
        case 107:
        case 305:
        case 402:
            g.drawImage(elevator2Image, 318 + scrollOffset, (playerBaseY - 21) + cameraY - 22, Const.ANCHOR);
            for(int k = 0; k < (playerBaseY - 204) / 5; k++)
            {
                g.drawImage(elevator4Image, 342 + scrollOffset, 199 + k * 5 + cameraY - 22, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 312 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            lightFrame++;
            if(lightFrame < 4)
            {
                g.drawImage(eLight3Image, 338 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight4Image, 338 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;

        // This tall shaft draws no lamp and leaves lightFrame unchanged.
        case 102:
            g.drawImage(elevator2Image, 493 + scrollOffset, (playerBaseY - 21) + cameraY - 22 - 12, Const.ANCHOR);
            // Tall shafts draw one cable segment per 5 pixels from near the top down to the car,
            // 39 segments with the car at floor 205.
            for(int l = 0; l < (playerBaseY - 10) / 5; l++)
            {
                g.drawImage(elevator4Image, 517 + scrollOffset, l * 5 + cameraY - 22 - 12, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 487 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, 78 + cameraY - 22 - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, -20 + cameraY - 22 - 44, Const.ANCHOR);
            return;

        case 200:
        case 203:
        case 502:
            g.drawImage(elevator2Image, 318 + scrollOffset, (playerBaseY - 21) + cameraY - 22 - 12, Const.ANCHOR);
            for(int i1 = 0; i1 < (playerBaseY - 10) / 5; i1++)
            {
                g.drawImage(elevator4Image, 342 + scrollOffset, i1 * 5 + cameraY - 22 - 12, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 312 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 312 + scrollOffset, 78 + cameraY - 22 - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 312 + scrollOffset, -20 + cameraY - 22 - 44, Const.ANCHOR);
            lightFrame++;
            // keyLockState 1 or 3 is a downward ride in moveElevator, so only the lower lamp pair
            // (eLight3Image, eLight4Image) blinks. 2 or 4 is an upward ride, and only the upper
            // pair blinks. At rest both pairs blink together.
            if(keyLockState == 1 || keyLockState == 3)
            {
                if(lightFrame < 4)
                {
                    g.drawImage(eLight3Image, 338 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
                } else
                {
                    g.drawImage(eLight4Image, 338 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
                }
            } else
            if(keyLockState == 2 || keyLockState == 4)
            {
                if(lightFrame < 4)
                {
                    g.drawImage(eLight1Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                } else
                {
                    g.drawImage(eLight2Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                }
            } else
            if(lightFrame < 4)
            {
                g.drawImage(eLight1Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                g.drawImage(eLight3Image, 338 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight2Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                g.drawImage(eLight4Image, 338 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;

        case 204:
        case 210:
        case 603:
        case 605:
            g.drawImage(elevator2Image, 493 + scrollOffset, (playerBaseY - 21) + cameraY - 22, Const.ANCHOR);
            for(int j1 = 0; j1 < (playerBaseY - 204) / 5; j1++)
            {
                g.drawImage(elevator4Image, 517 + scrollOffset, 199 + j1 * 5 + cameraY - 22, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 487 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            lightFrame++;
            if(lightFrame < 4)
            {
                g.drawImage(eLight3Image, 513 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight4Image, 513 + scrollOffset, 190 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;

        case 207:
        case 300:
        case 303:
        case 405:
        case 602:
            g.drawImage(elevator2Image, 318 + scrollOffset, (playerBaseY - 21) + cameraY - 22 - 12, Const.ANCHOR);
            for(int k1 = 0; k1 < (playerBaseY - 10) / 5; k1++)
            {
                g.drawImage(elevator4Image, 342 + scrollOffset, k1 * 5 + cameraY - 22 - 12, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 312 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 312 + scrollOffset, 78 + cameraY - 22 - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 312 + scrollOffset, -20 + cameraY - 22 - 44, Const.ANCHOR);
            lightFrame++;
            if(lightFrame < 4)
            {
                g.drawImage(eLight1Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight2Image, 338 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            break;

        case 304:
            g.drawImage(elevator2Image, 493 + scrollOffset, (playerBaseY - 21) + cameraY - 22 - 12, Const.ANCHOR);
            for(int l1 = 0; l1 < (playerBaseY - 10) / 5; l1++)
            {
                g.drawImage(elevator4Image, 517 + scrollOffset, l1 * 5 + cameraY - 22 - 12, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 487 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, 78 + cameraY - 22 - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, -20 + cameraY - 22 - 44, Const.ANCHOR);
            lightFrame++;
            // This shaft blinks the lower pair only for keyLockState 1 and the upper pair only for
            // 2; rides with 3 or 4 fall through to the both-pairs branch.
            if(keyLockState == 1)
            {
                if(lightFrame < 4)
                {
                    g.drawImage(eLight3Image, 513 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
                } else
                {
                    g.drawImage(eLight4Image, 513 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
                }
            } else
            if(keyLockState == 2)
            {
                if(lightFrame < 4)
                {
                    g.drawImage(eLight1Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                } else
                {
                    g.drawImage(eLight2Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                }
            } else
            if(lightFrame < 4)
            {
                g.drawImage(eLight1Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                g.drawImage(eLight3Image, 513 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight2Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
                g.drawImage(eLight4Image, 513 + scrollOffset, 185 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;

        case 310:
        case 404:
        case 410:
        case 703:
        case 705:
            g.drawImage(elevator2Image, 493 + scrollOffset, (playerBaseY - 21) + cameraY - 22 - 12, Const.ANCHOR);
            for(int i2 = 0; i2 < (playerBaseY - 10) / 5; i2++)
            {
                g.drawImage(elevator4Image, 517 + scrollOffset, i2 * 5 + cameraY - 22 - 12, Const.ANCHOR);
            }
            g.drawImage(elevator1Image, 487 + scrollOffset, 176 + cameraY - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, 78 + cameraY - 22 - 22, Const.ANCHOR);
            g.drawImage(elevator1Image, 487 + scrollOffset, -20 + cameraY - 22 - 44, Const.ANCHOR);
            lightFrame++;
            if(lightFrame < 4)
            {
                g.drawImage(eLight1Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
            } else
            {
                g.drawImage(eLight2Image, 513 + scrollOffset, 180 + cameraY - 22, Const.ANCHOR);
            }
            if(lightFrame >= 8)
            {
                lightFrame = 0;
            }
            return;
        }
    }

    /**
     * Reads the sector kind of the current stage and sets up the guards. Kind 52 places two
     * guards, kind 51 places one guard that paint draws with the boss sheet, and kind 53 places
     * the single target that needs ten hits in hitWithBaton. Columns 22 and 23 of the stage row
     * hold the starting x values. Any other kind leaves both NpcInfo objects unchanged.
     */
    final void updateSector()
    {
        sectorKind = stageData.getValue(stageId, StageData.SECTOR_KIND);
        switch(sectorKind)
        {
        case 52:
            npc1.reset();
            npc1.x      = stageData.getValue(stageId, 22);
            npc1.life   = 1;
            npc2.reset();
            npc2.x      = stageData.getValue(stageId, 23);
            npc2.life   = 1;
            break;
        case 51:
            npc1.reset();
            npc1.x      = stageData.getValue(stageId, 22);
            npc1.life   = 1;
            break;
        case 53:
            npc1.reset();
            npc1.x      = stageData.getValue(stageId, 22);
            npc1.life   = 10;
            break;
        }

    }

    /**
     * Draws the message chosen by messageId in a 50-pixel box at the bottom. Each paint counts
     * messageTimer up: calls 1 to 69 draw the message, and the 70th sets messageId to 100. That id
     * matches no case, so nothing shows until showMessage picks a new id, and display time
     * therefore follows the paint rate.
     */
    private void drawMessage(Graphics g, int i)
    {
        switch(i)
        {
        // Message 0 is the opening text queued by resetState.
        case 0:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Agent X has safely entered the ", 40, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "inner perimeter of the prison cell.", 40, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;
        // Queued by shotReaches when a hit takes energy to 0.
        case 1:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Agent X runs out of energy and is", 40, 275 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "captured and put into a holding ", 40, 290 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "cell.", 40, 305 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by enterRoom on entering a room that still holds key A or B.
        case 2:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Pick key to unlock the door to", 40, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "the next sector.", 40, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by movePlayer when key A or B is picked up.
        case 3:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 8, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "The key has opened the door. Now", 38, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "you can go to the next sector.", 38, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by movePlayer when an untaken key bars a right exit.
        case 4:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Access to the door is barred. U ", 40, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "dont have the key with you yet.", 40, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by enterRoom on entering the kind 51 room; this message shows the boss portrait.
        case 5:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(bossPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Halt! Turn around", 40, 280 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "before I shoot you!", 40, 295 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by hitWithBaton when the kind 51 guard is knocked down.
        case 6:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(bossPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "You cannot succeed,", 40, 280 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "we will find you.", 40, 295 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by movePlayer when key C is picked up.
        case 7:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "The key has opened the door, ", 40, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "get ready for the final act.", 40, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by tick when the clock reaches 0:30.
        case 8:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Hurry Agent X, you are running", 40, 280 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "out of time!", 40, 295 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;

        // Queued by enterRoom on entering the room that holds key C.
        case 9:
            messageTimer++;
            if(messageTimer < MESSAGE_TICKS)
            {
                g.setColor(0, 0, 0);
                g.fillRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.setColor(255, 255, 255);
                g.drawRect(0, 270 + cameraY, Const.SCREEN_WIDTH, 50);
                g.drawImage(playerPortraitImage, 10, 285 + cameraY, Const.ANCHOR);
                TextUtil.drawText(g, "Pick up the key to unlock the", 40, 282 + cameraY, 0, TextUtil.textColor);
                TextUtil.drawText(g, "final door. ", 40, 300 + cameraY, 0, TextUtil.textColor);
            } else
            {
                messageId    = 100;
                messageTimer = 0;
            }
            break;
        }
    }

    /**
     * paint has three exclusive early exits: the pause banner, the map and a black screen.
     * Otherwise the scene is drawn back to front, so later draws cover earlier ones. The order is
     * white clear, backdrop, room scenery, partitions, fixed shaft frames, guards and shots,
     * flying baton, player, elevator cars and lamps, ceiling strip, key, HUD panel, energy bar,
     * clock and finally the message box.
     */
    public final void paint(Graphics g)
    {
        // Console trace of the throw counters on every unpaused paint.
        if(!isHidden)
        {
            System.out.println("batonCountRight==" + batonFrameRight);
            System.out.println("isShowBatonRight====" + showBatonRight);
            System.out.println("fireAct========================" + fireMode);
            System.out.println("fireCount==" + fireCount);
            System.out.println("batonCountRight================" + batonFrameRight);
            System.out.println("isFire==" + fireActive);
        }
        // The banner takes priority over the map and the scene, and stays until isHidden is
        // cleared by '#' or the menu key.
        if(isHidden)
        {
            g.setColor(158, 158, 158);
            g.fillRect(5, Const.CENTER_Y - 10, Const.SCREEN_WIDTH - 10, 20);
            midlet.pauseFont.drawString(g, Const.PAUSE_LABEL, Const.CENTER_X, Const.CENTER_Y, Constants.anchorCenter);
            return;
        }
        // The map grid uses 18-pixel cells on a 19-pixel pitch starting at (16, 66). The hundreds
        // of stageId pick the row and the rest pick the column. Stage 304, for example, gives row
        // 3 at y 66 + 57 = 123 and column 4 at x 16 + 76 = 92. The current cell is filled with
        // colour 0x239cef, and the scene behind the map is not drawn.
        if(showMap)
        {
            // Local aliases for the stage id, the graphics and this; the map draws only through
            // them.
            int j = stageId;
            Graphics g2 = g;
            GameScene it = this;
            g2.drawImage( it.mapImage, 15, 65 + it.cameraY, Const.ANCHOR);
            g2.setColor( 0x239cef);
            switch(j)
            {
            case 0:
                g2.fillRect(16, 66 + it.cameraY, 18, 18);
                break;
            case 1:
                g2.fillRect(35, 66 + it.cameraY, 18, 18);
                break;
            case 2:
                g2.fillRect(54, 66 + it.cameraY, 18, 18);
                break;
            case 3:
                g2.fillRect(73, 66 + it.cameraY, 18, 18);
                break;
            case 100:
                g2.fillRect(16, 85 + it.cameraY, 18, 18);
                break;

            case 101:
                g2.fillRect(35, 85 + it.cameraY, 18, 18);
                break;

            case 102:
                g2.fillRect(54, 85 + it.cameraY, 18, 18);
                break;

            case 103:
                g2.fillRect(73, 85 + it.cameraY, 18, 18);
                break;

            case 104:
                g2.fillRect(92, 85 + it.cameraY, 18, 18);
                break;

            case 106:
                g2.fillRect(130, 85 + it.cameraY, 18, 18);
                break;

            case 107:
                g2.fillRect(149, 85 + it.cameraY, 18, 18);
                break;

            case 108:
                g2.fillRect(168, 85 + it.cameraY, 18, 18);
                break;

            case 200:
                g2.fillRect(16, 104 + it.cameraY, 18, 18);
                break;

            case 201:
                g2.fillRect(35, 104 + it.cameraY, 18, 18);
                break;

            case 202:
                g2.fillRect(54, 104 + it.cameraY, 18, 18);
                break;

            case 203:
                g2.fillRect(73, 104 + it.cameraY, 18, 18);
                break;

            case 204:
                g2.fillRect(92, 104 + it.cameraY, 18, 18);
                break;

            case 205:
                g2.fillRect(111, 104 + it.cameraY, 18, 18);
                break;

            case 206:
                g2.fillRect(130, 104 + it.cameraY, 18, 18);
                break;

            case 207:
                g2.fillRect(149, 104 + it.cameraY, 18, 18);
                break;

            case 208:
                g2.fillRect(168, 104 + it.cameraY, 18, 18);
                break;

            case 209:
                g2.fillRect(187, 104 + it.cameraY, 18, 18);
                break;

            case 210:
                g2.fillRect(206, 104 + it.cameraY, 18, 18);
                break;

            case 300:
                g2.fillRect(16, 123 + it.cameraY, 18, 18);
                break;

            case 301:
                g2.fillRect(35, 123 + it.cameraY, 18, 18);
                break;

            case 302:
                g2.fillRect(54, 123 + it.cameraY, 18, 18);
                break;

            case 303:
                g2.fillRect(73, 123 + it.cameraY, 18, 18);
                break;

            case 304:
                g2.fillRect(92, 123 + it.cameraY, 18, 18);
                break;

            case 305:
                g2.fillRect(111, 123 + it.cameraY, 18, 18);
                break;

            case 306:
                g2.fillRect(130, 123 + it.cameraY, 18, 18);
                break;

            case 307:
                g2.fillRect(149, 123 + it.cameraY, 18, 18);
                break;

            case 308:
                g2.fillRect(168, 123 + it.cameraY, 18, 18);
                break;

            case 309:
                g2.fillRect(187, 123 + it.cameraY, 18, 18);
                break;

            case 310:
                g2.fillRect(206, 123 + it.cameraY, 18, 18);
                break;

            case 400:
                g2.fillRect(16, 142 + it.cameraY, 18, 18);
                break;

            case 401:
                g2.fillRect(35, 142 + it.cameraY, 18, 18);
                break;

            case 402:
                g2.fillRect(54, 142 + it.cameraY, 18, 18);
                break;

            case 403:
                g2.fillRect(73, 142 + it.cameraY, 18, 18);
                break;

            case 404:
                g2.fillRect(92, 142 + it.cameraY, 18, 18);
                break;

            case 405:
                g2.fillRect(111, 142 + it.cameraY, 18, 18);
                break;

            case 406:
                g2.fillRect(130, 142 + it.cameraY, 18, 18);
                break;

            case 407:
                g2.fillRect(149, 142 + it.cameraY, 18, 18);
                break;

            case 408:
                g2.fillRect(168, 142 + it.cameraY, 18, 18);
                break;

            case 409:
                g2.fillRect(187, 142 + it.cameraY, 18, 18);
                break;

            case 410:
                g2.fillRect(206, 142 + it.cameraY, 18, 18);
                break;

            case 502:
                g2.fillRect(54, 161 + it.cameraY, 18, 18);
                break;

            case 602:
                g2.fillRect(54, 180 + it.cameraY, 18, 18);
                break;

            case 603:
                g2.fillRect(73, 180 + it.cameraY, 18, 18);
                break;

            case 604:
                g2.fillRect(92, 180 + it.cameraY, 18, 18);
                break;

            case 605:
                g2.fillRect(111, 180 + it.cameraY, 18, 18);
                break;

            case 606:
                g2.fillRect(130, 180 + it.cameraY, 18, 18);
                break;

            case 607:
                g2.fillRect(149, 180 + it.cameraY, 18, 18);
                break;

            case 608:
                g2.fillRect(168, 180 + it.cameraY, 18, 18);
                break;

            case 702:
                g2.fillRect(54, 199 + it.cameraY, 18, 18);
                break;

            case 703:
                g2.fillRect(73, 199 + it.cameraY, 18, 18);
                break;

            case 704:
                g2.fillRect(92, 199 + it.cameraY, 18, 18);
                break;

            case 705:
                g2.fillRect(111, 199 + it.cameraY, 18, 18);
                break;

            case 706:
                g2.fillRect(130, 199 + it.cameraY, 18, 18);
                break;

            case 707:
                g2.fillRect(149, 199 + it.cameraY, 18, 18);
                break;
            }
            // A nonzero lockCaseA means key A is still untaken, so the rooms past that lock are
            // greyed and a lock icon is drawn. Taking the key sets the field to 0 in movePlayer,
            // and the rooms show from then on. Locks B and C below follow the same rule for their
            // own rooms.
            if(it.lockCaseA != 0)
            {

                g2.setColor(102, 102, 102);
                g2.fillRect(130, 85 + it.cameraY, 18, 18);
                g2.fillRect(149, 85 + it.cameraY, 18, 18);
                g2.fillRect(168, 85 + it.cameraY, 18, 18);
                g2.fillRect(130, 104 + it.cameraY, 18, 18);
                g2.fillRect(149, 104 + it.cameraY, 18, 18);
                g2.fillRect(168, 104 + it.cameraY, 18, 18);
                g2.fillRect(187, 104 + it.cameraY, 18, 18);
                g2.fillRect(206, 104 + it.cameraY, 18, 18);
                g2.fillRect(111, 123 + it.cameraY, 18, 18);
                g2.fillRect(130, 123 + it.cameraY, 18, 18);
                g2.fillRect(149, 123 + it.cameraY, 18, 18);
                g2.fillRect(168, 123 + it.cameraY, 18, 18);
                g2.fillRect(187, 123 + it.cameraY, 18, 18);
                g2.fillRect(206, 123 + it.cameraY, 18, 18);
                g2.fillRect(111, 142 + it.cameraY, 18, 18);
                g2.fillRect(130, 142 + it.cameraY, 18, 18);
                g2.fillRect(149, 142 + it.cameraY, 18, 18);
                g2.fillRect(168, 142 + it.cameraY, 18, 18);
                g2.fillRect(187, 142 + it.cameraY, 18, 18);
                g2.fillRect(206, 142 + it.cameraY, 18, 18);
                g2.drawImage(it.lockImage, 124, 105 + it.cameraY, Const.ANCHOR);
            }
            if(it.lockCaseB != 0)
            {

                g2.setColor(102, 102, 102);
                g2.fillRect(73, 180 + it.cameraY, 18, 18);
                g2.fillRect(92, 180 + it.cameraY, 18, 18);
                g2.fillRect(111, 180 + it.cameraY, 18, 18);
                g2.fillRect(130, 180 + it.cameraY, 18, 18);
                g2.fillRect(149, 180 + it.cameraY, 18, 18);
                g2.fillRect(54, 199 + it.cameraY, 18, 18);
                g2.fillRect(73, 199 + it.cameraY, 18, 18);
                g2.fillRect(92, 199 + it.cameraY, 18, 18);
                g2.fillRect(111, 199 + it.cameraY, 18, 18);
                g2.fillRect(130, 199 + it.cameraY, 18, 18);
                g2.fillRect(149, 199 + it.cameraY, 18, 18);
                g2.drawImage(it.lockImage, 67, 181 + it.cameraY, Const.ANCHOR);
            }
            if(it.lockCaseC != 0)
            {

                g2.setColor(102, 102, 102);
                g2.fillRect(168, 180 + it.cameraY, 18, 18);
                g2.drawImage(it.lockImage, 162, 181 + it.cameraY, Const.ANCHOR);
            }
            // The three hint icons sit at fixed places, whichever key layout resetState chose.
            g2.drawImage(it.hintImage, 15, 105 + it.cameraY, Const.ANCHOR);
            g2.drawImage(it.hintImage, 146, 107 + it.cameraY, Const.ANCHOR);
            g2.drawImage(it.hintImage, 80, 154 + it.cameraY, Const.ANCHOR);
            return;
        }
        // Blackout paints the whole screen black and skips the scene, HUD and messages.
        if(isBlackout)
        {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
            return;
        }
        g.setColor(0xffffff);
        g.fillRect(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        drawBackground(g);
        // Each case lists the stage ids that share one scenery layout, and the x values are level
        // positions shifted by scrollOffset. Stage ids in no case show only the backdrop and
        // ground.
        switch(stageId)
        {
        case 0: // '\0'
        case 106:
        case 208:
        case 300:
        case 405:
        case 604:
            g.drawImage(bgWallImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 120 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 240 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 368 + scrollOffset, 30 + cameraY, Const.ANCHOR);
            g.drawImage(vent2Image, 375 + scrollOffset, 203 + cameraY, Const.ANCHOR);
            g.drawImage(doorImage, 469 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 581 + scrollOffset, 84 + cameraY, Const.ANCHOR);
            break;

        case 1: // '\001'
        case 107:
        case 209:
        case 301:
        case 404:
        case 406:
        case 605:
            g.drawImage(hoseImage, 26 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 54 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 88 + scrollOffset, 85 + cameraY, Const.ANCHOR);
            g.drawImage(door2Image, 193 + scrollOffset, 189 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 267 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 587 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 319 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 339 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(doorImage, 413 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(vent2Image, 558 + scrollOffset, 203 + cameraY, Const.ANCHOR);
            break;

        case 2: // '\002'
        case 108:
        case 210:
        case 302:
        case 407:
        case 606:
            g.drawImage(bgWallImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 120 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 564 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 270 + scrollOffset, 85 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 319 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 339 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(door1Image, 398 + scrollOffset, 170 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 465 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            g.drawImage(vent2Image, 476 + scrollOffset, 218 + cameraY, Const.ANCHOR);
            break;

        case 3: // '\003'
        case 200:
        case 303:
        case 403:
        case 408:
        case 607:
            g.drawImage(bgWallImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 120 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 240 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 360 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 480 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 600 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            break;

        case 100:
        case 203:
        case 304:
        case 402:
        case 409:
        case 608:
            g.drawImage(door1Image, 32 + scrollOffset, 170 + cameraY, Const.ANCHOR);
            g.drawImage(doorImage, 137 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 242 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 362 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 501 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 530 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 627 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 649 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            break;

        case 101:
        case 204:
        case 305:
        case 401:
        case 410:
        case 702:
        case 706:
            g.drawImage(door1Image, 18 + scrollOffset, 170 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 80 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 578 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 135 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 164 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 215 + scrollOffset, 91 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 282 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 302 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(vent2Image, 382 + scrollOffset, 218 + cameraY, Const.ANCHOR);
            g.drawImage(door2Image, 509 + scrollOffset, 189 + cameraY, Const.ANCHOR);
            break;

        case 102:
        case 205:
        case 307:
        case 400:
        case 502:
        case 703:
        case 707:
            g.drawImage(doorImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(doorImage, 459 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 105 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 565 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 273 + scrollOffset, 91 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 307 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 332 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(lightBoxImage, 406 + scrollOffset, 32 + cameraY, Const.ANCHOR);
            break;

        case 103:
        case 206:
        case 308:
        case 310:
        case 602:
        case 704:
            g.drawImage(doorImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(doorImage, 346 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 105 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 228 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 452 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 569 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            break;

        case 104:
        case 207:
        case 306:
        case 309:
        case 603:
        case 705:
            g.drawImage(bgWallImage, 0 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(bgWallImage, 569 + scrollOffset, 74 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 207 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(hoseImage, 231 + scrollOffset, 33 + cameraY, Const.ANCHOR);
            g.drawImage(door2Image, 303 + scrollOffset, 189 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 419 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(conduitImage, 441 + scrollOffset, 220 + cameraY, Const.ANCHOR);
            g.drawImage(ventImage, 415 + scrollOffset, 91 + cameraY, Const.ANCHOR);
            break;
        }
        // The partition pair at the level's right end, x 686 and 692, is drawn in every stage
        // except the fifteen listed.
        if(stageId != 3 && stageId != 104 && stageId != 200 && stageId != 203 && stageId != 108 && stageId != 210 && stageId != 304 && stageId != 310 && stageId != 404 && stageId != 410 && stageId != 502 && stageId != 602 && stageId != 603 && stageId != 608 && stageId != 707)
        {
            g.drawImage(partition1Image, 686 + scrollOffset, -5 + cameraY, Const.ANCHOR);
            g.drawImage(partition2Image, 692 + scrollOffset, 177 + cameraY, Const.ANCHOR);
        }
        // These are the fixed shaft frames behind the moving parts that drawElevators adds later.
        // x 322 is the middle shaft and 497 the right one; tall shafts get three stacked frames
        // and short ones a single frame.
        switch(stageId)
        {
        case 502:
        case 602:
        case 300:
        case 303:
        case 405:
        case 200:
        case 203:
        case 207:
            g.drawImage(elevator3Image, 322 + scrollOffset, (199 + cameraY) - 22, Const.ANCHOR);
            g.drawImage(elevator3Image, 322 + scrollOffset, (101 + cameraY) - 22, Const.ANCHOR);
            g.drawImage(elevator3Image, 322 + scrollOffset, (3 + cameraY) - 22, Const.ANCHOR);
            break;

        case 2: // '\002'
        case 204:
        case 603:
        case 210:
        case 605:
            g.drawImage(elevator3Image, 497 + scrollOffset, (199 + cameraY) - 22, Const.ANCHOR);
            break;

        case 100:
        case 305:
        case 402:
        case 103:
        case 107:
            g.drawImage(elevator3Image, 322 + scrollOffset, (199 + cameraY) - 22, Const.ANCHOR);
            break;

        case 102:
        case 703:
        case 304:
        case 404:
        case 410:
        case 705:
        case 310:
            g.drawImage(elevator3Image, 497 + scrollOffset, (199 + cameraY) - 22, Const.ANCHOR);
            g.drawImage(elevator3Image, 497 + scrollOffset, (101 + cameraY) - 22, Const.ANCHOR);
            g.drawImage(elevator3Image, 497 + scrollOffset, (3 + cameraY) - 22, Const.ANCHOR);
            break;
        }
        // Guards stand on floor row 205. A shot shows its head only after its count passes 2, and
        // each trail image only while its own count is positive. For kind 52 the shots are hidden
        // while fireHalted is set, but kind 51 shots are drawn regardless.
        switch(sectorKind)
        {
        case 52:
            drawCharacter( g, npc1.action, npc1.x, 205, npc1Images, npc1.frame, npc1.fireActive, npc1.fireCount, 1);
            drawCharacter( g, npc2.action, npc2.x, 205, npc2Images, npc2.frame, npc2.fireActive, npc2.fireCount, 2);
            if(npc1.fireActive != 0 && !fireHalted)
            {
                if(npc1.fireCount > 2)
                {
                    g.drawImage(fireImage, npc1.fireX + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
                if(npc1.trail1Count > 0)
                {
                    g.drawImage(fireImage, npc1.trail1X + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
                if(npc1.trail2Count > 0)
                {
                    g.drawImage(fireImage, npc1.trail2X + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
            }
            if(npc2.fireActive != 0 && !fireHalted)
            {
                if(npc2.fireCount > 2)
                {
                    g.drawImage(fireImage, npc2.fireX + scrollOffset, npc2.fireY + cameraY, Const.ANCHOR);
                }
                if(npc2.trail1Count > 0)
                {
                    g.drawImage(fireImage, npc2.trail1X + scrollOffset, npc2.fireY + cameraY, Const.ANCHOR);
                }
                if(npc2.trail2Count > 0)
                {
                    g.drawImage(fireImage, npc2.trail2X + scrollOffset, npc2.fireY + cameraY, Const.ANCHOR);
                }
            }
            break;

        case 51:
            drawCharacter( g, npc1.action, npc1.x, 205, bossImages, npc1.frame, npc1.fireActive, npc1.fireCount, 1);
            if(npc1.fireActive != 0)
            {
                if(npc1.fireCount > 2)
                {
                    g.drawImage(fireImage, npc1.fireX + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
                if(npc1.trail1Count > 0)
                {
                    g.drawImage(fireImage, npc1.trail1X + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
                if(npc1.trail2Count > 0)
                {
                    g.drawImage(fireImage, npc1.trail2X + scrollOffset, npc1.fireY + cameraY, Const.ANCHOR);
                }
            }
            break;

        // Kind 53 draws a fixed image at level x 300 with its shadow; hits on it are counted in
        // hitWithBaton through npc1.life.
        case 53:
            g.drawImage(shadowImage, 325 + scrollOffset, 275 + cameraY, Const.ANCHOR);
            g.drawImage(pwkImage, 300 + scrollOffset, 170 + cameraY, Const.ANCHOR);
            break;
        }
        // The baton only shows once fireCount passes 2, one tick after drawCharacter recorded the
        // launch point. Poses 0 to 3 throw right and 5 to 8 throw left.
        if(fireActive != 0 && fireCount > 2)
        {
            if(playerState == 0 || playerState == 1 || playerState == 2 || playerState == 3)
            {
                // baton thrown to the right
                int batonX = attackX;
                // attackX was stored as a screen x when the throw began, so the flying baton does
                // not shift with later scrolling.
                int batonY = attackY;
                // Uses the same frame table as drawBatonLeft, mirrored: with attackX 120 the first
                // frame sits at x 180 and the frame for count 6 at x 220.
                if(showBatonRight)
                {
                    if(batonFrameRight < 1)
                    {
                        g.drawImage(batonImages[0], batonX + 10 + 50, (batonY - 22) + cameraY + 1 + 20, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 1 && batonFrameRight < 2)
                    {
                        g.drawImage(batonImages[1], batonX + 15 + 50, (batonY - 22) + cameraY + 1 + 30, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 2 && batonFrameRight < 3)
                    {
                        g.drawImage(batonImages[2], batonX + 20 + 50, (batonY - 22) + cameraY + 1 + 30, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 3 && batonFrameRight < 4)
                    {
                        g.drawImage(batonImages[3], batonX + 25 + 50, (batonY - 22) + cameraY + 1 + 30, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 4 && batonFrameRight < 5)
                    {
                        g.drawImage(batonImages[4], batonX + 30 + 50, (batonY - 22) + cameraY + 1 + 40, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 5 && batonFrameRight < 6)
                    {
                        g.drawImage(batonImages[5], batonX + 45 + 50, (batonY - 22) + cameraY + 1 + 40, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 6 && batonFrameRight < 7)
                    {
                        g.drawImage(batonImages[6], batonX + 50 + 50, (batonY - 22) + cameraY + 1 + 40, Const.ANCHOR);
                    } else
                    if(batonFrameRight >= 7 && batonFrameRight < 8)
                    {
                        g.drawImage(batonImages[7], batonX + 70 + 50, (batonY - 22) + cameraY + 1 + 40, Const.ANCHOR);
                    }
                    batonFrameRight++;
                    // Ending the right throw resets every throw counter. Clearing batonFrameRight
                    // is what keyPressed waits for before it lets the player turn left.
                    if(batonFrameRight == 7)
                    {
                        batonFrameRight = 0;
                        throwFrameRight = 0;
                        fireActive      = 0;
                        walkFrame       = 0;
                        fireCount       = 0;
                        showBatonRight  = false;
                    }
                }
            } else
            if(playerState == 5 || playerState == 6 || playerState == 7 || playerState == 8)
            {
                drawBatonLeft(g, attackX, attackY);
            }
        }
        // The player is drawn from playerState with no image array, since partType 0 uses the
        // player image fields; at fireCount 2 this call also records hitX1 to hitX3.
        drawCharacter( g, playerState, playerStartX, playerBaseY, null, walkFrame, fireActive, fireCount, 0);
        // Drawn after the player so that the car, lamps and ceiling cover the figure where they
        // overlap.
        drawElevators( g, stageId);
        drawTopBackground( g);
        // The key lies at level x 50 in any stage that still holds one; movePlayer picks it up
        // when the player crouches between x 20 and 80.
        if(stageId == lockCaseA && lockCaseA != 0 || stageId == lockCaseB && lockCaseB != 0 || stageId == lockCaseC && lockCaseC != 0)
        {
            g.drawImage(keyImage, 50 + scrollOffset, 244 + cameraY, Const.ANCHOR);
        }
        // A black strip 62 pixels high backs the HUD, while the panel image is aligned to the
        // screen bottom regardless of cameraY.
        g.setColor(0, 0, 0);
        g.fillRect(0, 288 + cameraY, Const.SCREEN_WIDTH, 62);
        g.drawImage(panelImage, 0, Const.SCREEN_HEIGHT - panelImage.getHeight(), Const.ANCHOR);
        // The clip width is energy times 4, so only that much of the bar image shows: full energy
        // of 33 gives 132 pixels, and each 3-point hit removes 12. The clip is reset right after,
        // so the clock and message are not cut.
        g.setClip(19, 302 + cameraY, energy << 2, 6);
        g.drawImage(barImage, 19, 302 + cameraY, Const.ANCHOR);
        g.setClip(0, 0, Const.SCREEN_WIDTH, Const.SCREEN_HEIGHT);
        // The clock reads as a fixed "0", the minute digit, a colon and two second digits, so 1
        // minute 7 seconds shows as 01:07. Seconds from 10 to 99 are split into their two
        // characters with substring.
        midlet.numberFont.drawString(g, "0", 149, 295 + cameraY, Const.ANCHOR);
        if(timeMinutes >= 0 && timeMinutes < 10)
        {
            midlet.numberFont.drawString(g, String.valueOf(timeMinutes), 167, 295 + cameraY, Const.ANCHOR);
            midlet.numberFont.drawString(g, ":", 187, 294 + cameraY, Const.ANCHOR);
        }
        if(timeSeconds >= 0 && timeSeconds < 10)
        {
            midlet.numberFont.drawString(g, "0", 197, 295 + cameraY, Const.ANCHOR);
            midlet.numberFont.drawString(g, String.valueOf(timeSeconds), 216, 295 + cameraY, Const.ANCHOR);
        } else
        if(timeSeconds >= 10 && timeSeconds < 100)
        {
            String s = String.valueOf(timeSeconds);
            midlet.numberFont.drawString(g, s.substring(0, 1), 197, 295 + cameraY, Const.ANCHOR);
            midlet.numberFont.drawString(g, s.substring(1), 216, 295 + cameraY, Const.ANCHOR);
        }
        drawMessage(g, messageId);

    }

    /**
     * Keys act only while energy is left and no elevator ride is running (keyLockState 0); this
     * holds for the pause and menu keys too.
     */
    public final void keyPressed(int keyCode)
    {
        if(energy > 0)
        {
            if(keyLockState == 0)
            {
                // the '0' key toggles the map overlay
                if(keyCode == KEY_NUM0)
                {
                    showMap = !showMap;
                } else
                if(keyCode == Keys.UP || keyCode == Keys.ALT_UP || keyCode == Keys.NUM_UP)
                {
                    // movePlayer sets sceneType only while the player stands within 16 pixels of
                    // the room's shaft. Types 4 and 5 start an upward ride with keyLockState 2,
                    // and type 7 one with keyLockState 4; the pose first becomes standing, facing
                    // the same way. Away from a shaft, up only raises a crouch back to standing.
                    if(sceneType == 5 || sceneType == 4)
                    {
                        switch(playerState)
                        {
                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            playerState = 0;
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                            playerState = 5;
                            break;
                        }
                        keyLockState = 2;
                    }
                    else
                    if(sceneType == 7)
                    {
                        switch(playerState)
                        {
                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            playerState = 0;
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                            playerState = 5;
                            break;
                        }
                        keyLockState = 4;
                    }
                    else
                    if(playerState == 2)
                    {
                        playerState = 0;
                    }
                    else
                    if(playerState == 7)
                    {
                        playerState = 5;
                    }
                }
                else
                if(keyCode == Keys.LEFT || keyCode == Keys.ALT_LEFT || keyCode == Keys.NUM_LEFT)
                {
                    // Turning to walk left is refused while knocked down (3, 4, 8, 9), in poses 10
                    // and 11, and while a right throw's baton is still flying (batonFrameRight
                    // nonzero).
                    if(playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 && playerState != 11 && playerState != 10)
                    {
                        if(keyLockState == 0)
                        {
                            if(batonFrameRight == 0)
                                playerState = 6;
                        }
                    }
                }
                else
                if(keyCode == Keys.FIRE || keyCode == Keys.ALT_FIRE || keyCode == Keys.NUM_FIRE)
                {
                    // A throw starts only when none is under way, and never while the player is
                    // down, crouching or paused. attackX and attackY fix its screen start. The hit
                    // points are zeroed so hitWithBaton ignores them until drawCharacter sets new
                    // ones at fireCount 2, and fireCount 1 lets movePlayer count the throw
                    // forward.
                    if(keyLockState == 0)
                    {
                        if(fireActive == 0)
                        {
                            if(playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 && playerState != 2 && playerState != 7 && !isHidden)
                            {
                                attackX    = playerStartX + scrollOffset;
                                attackY    = playerBaseY;
                                hitX3      = 0;
                                hitX1      = 0;
                                hitX2      = 0;
                                fireActive = 1;
                                fireCount  = 1;
                            }
                        }
                    }
                }
                else
                if(keyCode == Keys.RIGHT || keyCode == Keys.ALT_RIGHT || keyCode == Keys.NUM_RIGHT)
                {
                    // Mirror of the left key: walking right waits until the left baton has
                    // finished (batonFrameLeft 0).
                    if(playerState != 3 && playerState != 4 && playerState != 8 && playerState != 9 && playerState != 11 && playerState != 10)
                    {
                        if(keyLockState == 0)
                        {
                            if(batonFrameLeft == 0)
                                playerState = 1;
                        }
                    }
                }
                else
                if(keyCode == Keys.DOWN || keyCode == Keys.ALT_DOWN || keyCode == Keys.NUM_DOWN)
                {
                    // Types 3 and 5 start a downward ride with keyLockState 1, and type 6 one with
                    // keyLockState 3, so a type 5 shaft goes both ways. Away from a shaft, down
                    // makes a standing or walking player crouch facing the same way.
                    if(sceneType == 3 || sceneType == 5)
                    {
                        switch(playerState)
                        {
                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            playerState = 0;
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                            playerState = 5;
                            break;
                        }
                        keyLockState = 1;
                    }
                    else
                    if(sceneType == 6)
                    {
                        switch(playerState)
                        {
                        case 1: // '\001'
                        case 2: // '\002'
                        case 3: // '\003'
                            playerState = 0;
                            break;

                        case 6: // '\006'
                        case 7: // '\007'
                        case 8: // '\b'
                            playerState = 5;
                            break;
                        }
                        keyLockState = 3;
                    }
                    else
                    if(playerState == 0 || playerState == 1)
                    {
                        playerState = 2;
                    }
                    else
                    if(playerState == 5 || playerState == 6)
                    {
                        playerState = 7;
                    }
                }
                else
                if(keyCode == Keys.SOFT_LEFT || keyCode == Keys.ALT_SOFT_LEFT || keyCode == KEY_STAR)
                {
                    // This hands the display to the menu canvas. isHidden is cleared so the game
                    // does not return showing the pause banner.
                    this.menuRequested = true;
                    isHidden = false;
                    Const.screenStates[0] = Const.MENU_STATE;
                    midlet.menuCanvas.pauseMenuIndex = 0;
                    midlet.menuCanvas.state = Const.MENU_STATE;
                    midlet.status.mode = 0;
                    midlet.display.setCurrent(midlet.menuCanvas);
                    return;
                }
                else
                if(keyCode == Keys.SOFT_RIGHT || keyCode == Keys.ALT_SOFT_RIGHT || keyCode == KEY_POUND)
                {
                    // '#' toggles the pause banner.
                    isHidden = !isHidden;
                }
            }
        }

    }

    /**
     * As long as energy is left, releasing right sets pose 0 and releasing left sets pose 5,
     * whatever the pose was. Releasing any other key changes nothing.
     */
    public final void keyReleased(int keyCode)
    {
        if(energy > 0)
        {
            if(keyCode == Keys.RIGHT || keyCode == Keys.ALT_RIGHT || keyCode == Keys.NUM_RIGHT)
            {
                playerState = 0;
                return;
            }
            if(keyCode == Keys.LEFT || keyCode == Keys.ALT_LEFT || keyCode == Keys.NUM_LEFT)
            {
                playerState = 5;
                return;
            } else
            {
                return;
            }
        } else
        {
            return;
        }
    }

    /**
     * The in-game music plays while the play canvas is shown.
     */
    protected final void showNotify()
    {
        // Re-showing the canvas therefore resumes the music only when soundState is 0.
        playMusic(midlet.record.soundState);
    }

    /**
     * One tick of play, run by the game loop before each paint. Nothing moves while the pause
     * banner or the map is up.
     */
    final void tick()
    {
        if(isHidden || showMap)
        {
            return;
        }
        // While an elevator ride runs, only the car moves: walking, the guards and the baton
        // checks all wait, but the clock below keeps running.
        if(keyLockState != 0)
        {
            moveElevator();
        } else
        {
            movePlayer();
            if(sectorKind == 51 || sectorKind == 52)
            {
                npc1.tick();
            }
            if(sectorKind == 52)
            {
                npc2.tick();
            }
            // Hit checks run only while a baton is in flight, from throw count 5 until its frame
            // counter resets.
            if(showBatonRight || showBatonLeft)
            {
                hitWithBaton();
            }
        }
        // While the player is down the guards hold their fire.
        fireHalted = playerState == 3 || playerState == 4 || playerState == 8 || playerState == 9;
        // A win ends the game before the clock is counted, so the time bonus uses the time left at
        // this tick.
        if(won)
        {
            endGame();
            return;
        }
        // After a fatal hit, movePlayer keeps raising restCount because the player cannot stand
        // without energy. The run ends when restCount reaches 71, about 71 ticks after the hit, so
        // message 1 can show first.
        if(energy <= 0 && restCount > MESSAGE_TICKS)
        {
            endGame();
            return;
        }
        // timeTicks counts ticks up to GameLoop.TICKS_PER_SECOND for each second. Seconds borrow
        // from minutes, so 2:00 steps to 1:59.
        timeTicks++;
        if(timeTicks >= GameLoop.TICKS_PER_SECOND)
        {
            timeTicks = 0;
            if(timeSeconds == 0)
            {
                timeMinutes--;
                timeSeconds = 59;
            } else
            {
                timeSeconds--;
            }
            // The clock passes 0:30 only once, so message 8 is queued a single time.
            if(timeMinutes == 0 && timeSeconds == TIME_SHORT_SECONDS)
            {
                showMessage(8);
            }
            if(timeMinutes == 0 && timeSeconds == 0)
            {
                endGame();
            }
        }
    }

    /**
     * Walks, falls and gets up, throws, takes a key and leaves the room through its edges.
     */
    private void movePlayer()
    {
        switch(playerState)
        {
        // Walking moves PLAYER_SPEED, 8 pixels per tick, and cycles walkFrame through 0 to 9 for
        // the two-tick walk images.
        case 1: // '\001'
            playerStartX += PLAYER_SPEED;
            walkFrame = (walkFrame + 1) % 10;
            break;

        case 6: // '\006'
            playerStartX -= PLAYER_SPEED;
            walkFrame = (walkFrame + 1) % 10;
            break;

        // The first knocked-down stage lasts one tick: poses 3 and 8 step to 4 and 9.
        case 3: // '\003'
        case 8: // '\b'
            restCount++;
            playerState++;
            break;

        case 4: // '\004'
        case 9: // '\t'
            restCount++;
            // The player stands once restCount passes REST_TICKS. restCount is 1 on the step to
            // pose 4, so the 21st tick after the hit returns the player to pose 0 or 5. Without
            // energy this never happens, and tick ends the run instead.
            if(energy > 0 && restCount > REST_TICKS)
            {
                playerState = playerState == 4 ? 0 : 5;
                restCount = 0;
            }
            break;
        }
        // fireCount counts throw ticks from 1; drawCharacter acts on count 2, and paint shows the
        // baton once the count passes 2. The throw frame counter for the facing side advances,
        // where poses below 5 face right.
        if(fireActive != 0)
        {
            // The throw is made standing; walking stops for it.
            if(playerState == 1)
            {
                playerState = 0;
            } else
            if(playerState == 6)
            {
                playerState = 5;
            }
            fireCount++;
            if(playerState < 5)
            {
                throwFrameRight++;
            } else
            {
                throwFrameLeft++;
            }
        }
        // Stages 205, 602 and 607 bar their right exit while key A, B or C respectively is still
        // untaken. lock holds that key's stage id, or 0 once the key is taken or in any other
        // stage.
        int lock = stageId == 205 ? lockCaseA : stageId == 602 ? lockCaseB : stageId == 607 ? lockCaseC : 0;
        // The right edge is levelWidth - PLAYER_WIDTH, 660. A stage exit value below 0 means no
        // exit, and the player is held at the edge.
        if(playerStartX > levelWidth - PLAYER_WIDTH)
        {
            int next = stageData.getValue(stageId, StageData.RIGHT_EXIT);
            if(next >= 0 && lock == 0)
            {
                // Crossing right enters the next stage at x 0 on the same floor; crossing left
                // enters at x 660.
                enterRoom(next, 0, playerBaseY);
            } else
            {
                playerStartX = levelWidth - PLAYER_WIDTH;
                // Message 4 is queued only when a real exit is barred, and not again while it is
                // already the current message.
                if(next >= 0 && messageId != 4)
                {
                    showMessage(4);
                }
            }
        } else
        if(playerStartX < 0)
        {
            int next = stageData.getValue(stageId, StageData.LEFT_EXIT);
            if(next >= 0)
            {
                enterRoom(next, levelWidth - PLAYER_WIDTH, playerBaseY);
            } else
            {
                playerStartX = 0;
            }
        }
        // The player's x is clamped to the window 100..560, and the level is shifted so that the
        // clamped x appears at screen x 100. x 50 gives offset 0 and x 300 gives -200. x 660 gives
        // -460, which puts the player at screen x 200. The player therefore moves on screen only
        // near the level's ends.
        scrollOffset = startX - Math.max(startX, Math.min(endX, playerStartX));
        // Crouching at the key (drawn at x 50) takes it and opens its door.
        if((playerState == 2 || playerState == 7) && playerStartX > 20 && playerStartX < 80)
        {
            // Keys are checked in the order A, B, C. Taking one sets its field to 0, which removes
            // the key image, the map greying and any exit bar tied to it.
            if(stageId == lockCaseA && lockCaseA != 0)
            {
                lockCaseA = 0;
                showMessage(3);
            } else
            if(stageId == lockCaseB && lockCaseB != 0)
            {
                lockCaseB = 0;
                showMessage(3);
            } else
            if(stageId == lockCaseC && lockCaseC != 0)
            {
                lockCaseC = 0;
                showMessage(7);
            }
        }
        // A shaft x of 0 means the stage has no shaft. Otherwise sceneType takes the stage's ride
        // type within 16 pixels of the shaft and 0 elsewhere, and keyPressed uses it to decide
        // whether up or down starts a ride.
        int shaftX = stageData.getValue(stageId, StageData.SHAFT_X);
        sceneType = shaftX != 0 && Math.abs(playerStartX - shaftX) <= 16 ? stageData.getValue(stageId, StageData.SCENE_TYPE) : 0;
    }

    /**
     * keyLockState 1 or 3 takes the car down out of the screen, 2 or 4 up; it then stops in the
     * room one row below or above.
     */
    private void moveElevator()
    {
        // The car moves ELEVATOR_SPEED, 5 pixels, per tick. Going down it leaves the room once
        // playerBaseY reaches the screen height plus 10; going up it leaves at 0, which from floor
        // 205 takes 41 ticks. The new stage id is one row below or above (plus or minus 100), and
        // the player arrives at the shaft x on floor 205.
        if(keyLockState == 1 || keyLockState == 3)
        {
            playerBaseY += ELEVATOR_SPEED;
            if(playerBaseY >= Const.SCREEN_HEIGHT + 10)
            {
                enterRoom(stageId + 100, stageData.getValue(stageId, StageData.SHAFT_X), 205);
                // keyLockState is cleared only after enterRoom, so the player stays frozen for the
                // whole ride and can walk from the next tick.
                keyLockState = 0;
            }
        } else
        {
            playerBaseY -= ELEVATOR_SPEED;
            if(playerBaseY <= 0)
            {
                enterRoom(stageId - 100, stageData.getValue(stageId, StageData.SHAFT_X), 205);
                keyLockState = 0;
            }
        }
    }

    /**
     * Puts the player into another room at x on the floor y, sets up its guards and its messages
     * and saves the run.
     */
    private void enterRoom(int id, int x, int y)
    {
        // The scroll is recomputed here because the elevator path reaches enterRoom without
        // passing movePlayer's scroll step, and the saved scroll below needs the new value.
        stageId = id;
        playerStartX = x;
        playerBaseY = y;
        scrollOffset = startX - Math.max(startX, Math.min(endX, playerStartX));
        // updateSector resets the guards of the new stage before the boss position is mirrored.
        updateSector();
        if(sectorKind == 51)
        {
            // bossSide 1 mirrors the boss to the other side of the room
            if(bossSide == 1)
            {
                // Mirroring keeps the boss inside the level: a table x of 500 becomes 660 - 500 =
                // 160.
                npc1.x = levelWidth - PLAYER_WIDTH - npc1.x;
            }
            // Only one message is queued per entry, in priority order: the kind 51 warning, then
            // key C, then keys A and B.
            showMessage(5);
        } else
        if(stageId == lockCaseC && lockCaseC != 0)
        {
            showMessage(9);
        } else
        if(stageId == lockCaseA && lockCaseA != 0 || stageId == lockCaseB && lockCaseB != 0)
        {
            showMessage(2);
        }
        // The run is saved on every room change, elevator rides included. The key fields are saved
        // as their stage ids, or 0 for keys already taken, and the scroll is stored negated as a
        // positive number.
        GameRecord record = midlet.record;
        record.savedLevel = levelProgress + 1;
        record.savedStage = stageId;
        record.savedKeyCount = lockCaseA;
        record.savedLockCount = lockCaseB;
        record.savedItemCount = lockCaseC;
        record.savedPlayerX = playerStartX;
        record.savedPlayerY = playerBaseY;
        record.savedScrollX = -scrollOffset;
        record.savedMinutes = timeMinutes;
        record.savedSeconds = timeSeconds;
        record.savedBossSide = bossSide;
        record.save();
    }

    /**
     * A flying baton knocks down each live guard in its flight, in front of the launch points
     * hitX1 (npc1), hitX2 (npc2) and hitX3 (the figure), once each.
     */
    private void hitWithBaton()
    {
        // Only the baton's direction matters here. A guard can be hit only while it has life left
        // and its hit point is nonzero, and zeroing the point on a hit stops a second hit from the
        // same throw. Each guard hit adds GUARD_SCORE, 100 points.
        boolean right = showBatonRight;
        if((sectorKind == 51 || sectorKind == 52) && hitX1 != 0 && inFlight(right, hitX1, npc1.x) && npc1.life > 0)
        {
            hitX1 = 0;
            npc1.knockDown();
            score += GUARD_SCORE;
            if(sectorKind == 51)
            {
                showMessage(6);
            }
        }
        if(sectorKind == 52 && hitX2 != 0 && inFlight(right, hitX2, npc2.x) && npc2.life > 0)
        {
            hitX2 = 0;
            npc2.knockDown();
            score += GUARD_SCORE;
        }
        // The final act: the figure falls after its tenth hit, and the game is won.
        if(sectorKind == 53 && hitX3 != 0 && inFlight(right, hitX3, npc1.x))
        {
            // Each throw takes at most one life from the target's 10, so the tenth throw that
            // connects sets won.
            hitX3 = 0;
            npc1.life--;
            won = npc1.life <= 0;
        }
    }

    /**
     * Returns true when the guard's 40-pixel span overlaps the baton's 110-pixel path beyond the
     * launch point. Thrown right from 155, a guard at x 200 is hit but one at 270 is not, since
     * 270 > 265. Thrown left from 111, a guard at x 30 is hit because its right edge, 70, reaches
     * 1.
     */
    private boolean inFlight(boolean right, int from, int x)
    {
        if(right)
        {
            return x + PLAYER_WIDTH >= from && x <= from + BATON_RANGE;
        }
        return x <= from && x + PLAYER_WIDTH >= from - BATON_RANGE;
    }

    /**
     * A guard's shot that reaches the player: it hits unless the player crouches under a
     * standing guard's shot, or is down already. Answers whether it hit.
     */
    final boolean shotReaches(int x, boolean standingShot)
    {
        // The shot position must fall within the player's 40 pixels, and while fireHalted is set a
        // player who is already down cannot be hit again.
        if(x < playerStartX || x > playerStartX + PLAYER_WIDTH || fireHalted)
        {
            return false;
        }
        boolean crouching = playerState == 2 || playerState == 7;
        if(standingShot && crouching)
        {
            return false;
        }
        // Each hit costs 3 energy, clamped at 0, so full energy of 33 lasts eleven hits. The pose
        // becomes the first knocked-down stage, facing the same way.
        energy = Math.max(0, energy - HIT_ENERGY);
        playerState = playerState < 5 ? 3 : 8;
        restCount = 0;
        // the throw under way is lost
        fireActive = 0;
        fireCount = 0;
        throwFrameRight = 0;
        throwFrameLeft = 0;
        batonFrameRight = 0;
        batonFrameLeft = 0;
        showBatonRight = false;
        showBatonLeft = false;
        if(energy == 0)
        {
            showMessage(1);
        }
        return true;
    }

    /**
     * Restarting the timer gives the new message its full MESSAGE_TICKS paints even if another
     * message was showing.
     */
    private void showMessage(int id)
    {
        messageId = id;
        messageTimer = 0;
    }

    /**
     * Hands the ended game to the menu canvas: game over, with won and score set.
     */
    private void endGame()
    {
        // The time bonus is 10 points per second left, so a win at 1:30 adds 900.
        if(won)
        {
            score += (timeMinutes * 60 + timeSeconds) * 10;
        }
        midlet.status.mode = 0;
        midlet.menuCanvas.state = 1012;
        midlet.display.setCurrent(midlet.menuCanvas);
    }

    /**
     * Pixels the player walks per tick.
     */
    private static final int PLAYER_SPEED = 8;
    /**
     * Width of the player and guard hit boxes. It also sets the room's right edge at levelWidth -
     * 40 and is used when the boss is mirrored.
     */
    private static final int PLAYER_WIDTH = 40;
    /**
     * Pixels the elevator car moves per tick.
     */
    private static final int ELEVATOR_SPEED = 5;
    /**
     * How far past the launch point a baton can hit.
     */
    private static final int BATON_RANGE = 110;
    /**
     * Energy lost for each shot taken.
     */
    private static final int HIT_ENERGY = 3;
    /**
     * Points for each guard knocked down.
     */
    private static final int GUARD_SCORE = 100;
    /**
     * Ticks the player stays down after a hit before standing.
     */
    private static final int REST_TICKS = 20;
    // as long as a message stays up
    private static final int MESSAGE_TICKS = 70;
    /**
     * Seconds left at which message 8 is queued.
     */
    private static final int TIME_SHORT_SECONDS = 30;

    GMIDlet midlet;
    /**
     * While set, paint draws the map instead of the scene and tick does nothing.
     */
    boolean showMap;
    /**
     * Pause flag: set by hideNotify and '#', cleared by '#' or the menu key. It freezes tick and
     * makes paint show the banner.
     */
    boolean isHidden;
    boolean isBlackout;
    /**
     * Recomputed every tick from the knocked-down poses. It hides kind 52 shots and makes
     * shotReaches miss.
     */
    boolean fireHalted;
    boolean pendingFire;
    boolean menuRequested;
    /**
     * Vertical offset added to almost every draw.
     */
    private int cameraY;
    /**
     * With endX, the scroll window: the player's x is clamped to it before scrollOffset is
     * derived.
     */
    public int startX;
    public int endX;
    public int curX;
    public int curEndX;
    private int groundY;
    public int levelWidth;
    public int maxEnergy;
    private int spareY;
    /**
     * Shift added to level x when drawing; it is 0 or negative, down to -460 in a 700-wide level.
     */
    int scrollOffset;
    /**
     * The player's level x, kept between 0 and 660 by movePlayer.
     */
    int playerStartX;
    /**
     * The player's floor y, 205 at rest; moveElevator changes it during a ride.
     */
    int playerBaseY;
    /**
     * Screen position where the current throw began; the flying baton is drawn relative to it.
     */
    private int attackX;
    private int attackY;
    private int throwY;
    /**
     * Launch x for hits on npc1, set at throw count 2 and 0 when no hit is pending; hitX2 and
     * hitX3 serve npc2 and the kind 53 target.
     */
    int hitX1;
    int hitX2;
    int hitX3;
    /**
     * Room id: the hundreds give the map row and the rest the column, and elevator rides add or
     * subtract 100.
     */
    int stageId;
    /**
     * Ride type of the shaft the player stands at, or 0 away from it.
     */
    int sceneType;
    /**
     * Room kind from the stage table: 51 one guard drawn with the boss sheet, 52 two guards, 53
     * the ten-hit target.
     */
    int sectorKind;
    int spareX;
    NpcInfo npc1;
    NpcInfo npc2;
    private Image shadowImage;
    private Image mapImage;
    private Image keyImage;
    private Image lockImage;
    private Image hintImage;
    private Image fireImage;
    private Image fire1Image;
    private Image fire2Image;
    private Image elevator1Image;
    private Image elevator2Image;
    private Image elevator3Image;
    private Image elevator4Image;
    private Image eLight1Image;
    private Image eLight2Image;
    private Image eLight3Image;
    private Image eLight4Image;
    private Image blood1Image;
    private Image blood2Image;
    private Image bossPortraitImage;
    private Image playerPortraitImage;
    private Image panelImage;
    private Image barImage;
    private Image roomBgImage;
    private Image topImage;
    private Image groundImage;
    private Image bgWallImage;
    private Image lightBoxImage;
    private Image conduitImage;
    private Image partition1Image;
    private Image partition2Image;
    private Image hoseImage;
    private Image door1Image;
    private Image door2Image;
    private Image columnImage;
    private Image vent2Image;
    private Image ventImage;
    private Image doorImage;
    StageData stageData;
    int timeMinutes;
    int timeSeconds;
    int timeTicks;
    /**
     * Nonzero while the player's throw is under way; cleared when the baton frames end or when the
     * player is hit.
     */
    int fireActive;
    private int lightFrame;
    /**
     * 0 for a right-facing throw, 1 for a left-facing one, set while the throw count is 1 to 4.
     */
    int fireMode;
    /**
     * Ticks since the throw began, starting at 1.
     */
    int fireCount;
    /**
     * The player's pose, 0 to 9 as drawCharacter reads it.
     */
    int playerState;
    int walkFrame;
    /**
     * From 0 to maxEnergy; at 0 every key is ignored and the run ends after the knockdown.
     */
    int energy;
    /**
     * 1 mirrors the kind 51 guard's x on room entry.
     */
    int bossSide;
    int levelProgress;
    int stageTimer;
    /**
     * Stage id holding key A, or 0 once taken; lockCaseB and lockCaseC do the same for keys B and
     * C.
     */
    int lockCaseA;
    int lockCaseB;
    int lockCaseC;
    int lastEvent;
    /**
     * 0 when no ride is running, 1 or 3 riding down, 2 or 4 riding up.
     */
    int keyLockState;
    Random random;
    /**
     * Message drawMessage shows; 100 means none.
     */
    int messageId;
    /**
     * Paints the current message has been shown.
     */
    int messageTimer;
    /**
     * Ticks since the last hit; movePlayer uses it to stand the player up, and tick uses it to end
     * a run without energy.
     */
    int restCount;
    int hitLeftX;
    public int spare;
    int spareC;
    int spareD;
    private Image abendImage;
    private Image bendImage;
    private Image afall1Image;
    private Image fall1Image;
    private Image afall2Image;
    private Image fall2Image;
    /**
     * Throw animation counters, one per facing, advanced each tick of a throw.
     */
    public int throwFrameLeft;
    public int throwFrameRight;
    private Image walkLeftImages[];
    private Image walkRightImages[];
    private Image throwLeftImages[];
    private Image throwRightImages[];
    /**
     * Set at throw count 5, these start the flying baton and the hit checks.
     */
    public boolean showBatonLeft;
    public boolean showBatonRight;
    /**
     * Baton flight frames, each advanced once per paint and reset at 7.
     */
    public int batonFrameRight;
    public int batonFrameLeft;
    private Image abatonImages[];
    private Image batonImages[];
    private Image bossImages[];
    private Image pwkImage;
    private Image npc1Images[];
    private Image npc2Images[];
    /**
     * Music player, created lazily by playMusic and dropped by stopMusic.
     */
    private Player music;
    /**
     * Raised by guard hits and by the time bonus in endGame.
     */
    int score;
    /**
     * Set when the kind 53 target loses its last life; tick then ends the game.
     */
    boolean won;

}
