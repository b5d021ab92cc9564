/*
 * Runs every screen outside actual play: the loading bar, intro, main and pause menus, continue
 * menu, help map, story animations, high scores, about text, game over, score, confirm and submit
 * screens. paint draws whichever screen the integer state field names, and keyPressed changes
 * state, the menu indices and the shared frameCount so the next paint shows the new screen. Some
 * states act during paint itself: 1014 and 1016 draw loading text and step on to 1015 and 1017,
 * which set up the play canvas and hand the display to it. Three looping MIDI players (background,
 * win, fall) are built on demand, started only when the record's soundState is 0, and released by
 * stopAllSounds whenever the canvas is hidden.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class GameCanvas extends Canvas{
	private GMIDlet midlet	;
	/**
	 * Vertical gap in pixels between the bottom of the loading image and the progress bar;
	 * reassigned to 30 on every loading-screen paint.
	 */
	private int loadingBarOffset	;
	/**
	 * Counts paints and wraps from 2000 back to 0; the loading bar advances only on even values,
	 * so it moves once every two paints.
	 */
	private int tick	;

	private Image buttonImage	;
	private Image mapImage	;
	private Image hintImage	;
	private Image introImage	;
	private Image loadingImage	;
	public	Image menuImage;
	private Image lockImage	;
	private Image keyImage	;
	// frame counter shared by the loading bar and the animated screens
	private int frameCount	;
	 /**
	  * Soft-key layout flag for the story and help screens. It is 0 on the new-game path, where
	  * the right key moves forward to loading, and 1 when the story was opened from the main menu,
	  * where the left key returns to the menu.
	  */
	 public int menu = 0	;
	 /**
	  * Screen code read by paint and keyPressed; 1000 is the loading screen, so painting starts
	  * there.
	  */
	 public int state = 1000	;
	 /**
	  * Selected row for both the main menu (1002) and the continue menu (1010), so leaving one for
	  * the other may carry the index across.
	  */
	 public int menuIndex	;
	/**
	 * Selected row of the pause menu (1003), kept apart from menuIndex so each menu remembers its
	 * own position.
	 */
	int pauseMenuIndex	;

	private Image[] playerAWalkImages	;
	private Image[] playerWalkImages	;
	private Image abendImage	;
	private Image bendImage	;
	private Image[] throwImages	;
	private Image[] batonImages	;
	/**
	 * Public so other code can reach the background player; it is set to null whenever it is
	 * closed, and null means it must be rebuilt before use.
	 */
	public Player bgMusic	;
	private Player winMusic	;
	private Player fallMusic	;

	// guards against re-entering showNotify
	private boolean	inShowNotify	;
	private Image gameOverImage	;
	/**
	 * Set to 1 once the game-over sound has been started, and back to 0 only when the right soft
	 * key leaves the game-over screen.
	 */
	private int endSoundStarted	;
	/**
	 * Built fresh each time the exit state is painted and handed to the end-of-app ad manager.
	 */
	static Hashtable configHashTable	;

	/**
	 * Full-screen mode is set first so getWidth and getHeight in paint report the whole display.
	 * The six images share one try block, so a failure leaves that image and every later one null.
	 * The help screen reloads any that are missing.
	 */
	public GameCanvas(GMIDlet m){
		setFullScreenMode(true);
		midlet = m;
		try{
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
			mapImage = Image.createImage("/map.png");
			hintImage = Image.createImage("/hint.png");
			keyImage = Image.createImage("/key.png");
			lockImage = Image.createImage("/lock.png");
		} catch (Exception e){
			System.out.println("loadingImageForIntro is error...........");
		}
		// Each player is created from a bundled MIDI resource, prefetched and set to loop without
		// end (-1). An IOException or MediaException skips the remaining players; playBgSound,
		// playFallSound and the game-over screen create any player that is still null.
		try{
			if (bgMusic == null){
				bgMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgsound.mid"),"audio/midi");
				bgMusic.prefetch();
				bgMusic.realize();
				bgMusic.setLoopCount(-1);
			}
			if (winMusic == null){
				winMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/win.mid"),"audio/midi");
				winMusic.prefetch();
				winMusic.realize();
				winMusic.setLoopCount(-1);
			}
			if (fallMusic == null){
				fallMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/fall.mid"),"audio/midi");
				fallMusic.prefetch();
				fallMusic.realize();
				fallMusic.setLoopCount(-1);
			}
		} catch (IOException e){
			System.out.println(e + "");
		} catch (MediaException e){
			e.printStackTrace();
		}
	}

	/**
	 * Drops the cached menu and story images.
	 */
	private void releaseImages(){
		// Nulling these references lets the garbage collector reclaim them before the play canvas
		// loads its own images. Each image dropped here is reloaded on demand by the screen that
		// draws it. The intro, loading and game-over images are dropped in other places.
		if (mapImage != null){
			mapImage = null;
		}
		if (hintImage != null){
			hintImage = null;
		}
		if (menuImage != null){
			menuImage = null;
		}
		if (buttonImage != null){
			buttonImage = null;
		}

		if (keyImage != null){
			keyImage = null;
		}
		if (lockImage != null){
			lockImage = null;
		}

		if (playerAWalkImages != null){
			playerAWalkImages = null;
		}

		if (playerWalkImages != null){
			playerWalkImages = null;
		}

		if (abendImage != null){
			abendImage = null;
		}

		if (bendImage != null){
			bendImage = null;
		}
		if (throwImages != null){
			throwImages = null;
		}

		if (batonImages != null){
			batonImages = null;
		}

		System.gc();
	}

	/**
	 * Draws each line centred horizontally, starting at y and dis pixels apart.
	 */
	private void drawTextLines(Graphics g,String[] chStrs,int y,int dis){
		// Each line is anchored at its top edge. For example, y 40 and dis 20 place three lines at
		// 40, 60 and 80.
		for (int i = 0; i < chStrs.length; i++){
			midlet.brightFont.drawString(g,chStrs[i],Constants.centerX,y + i * dis,Constants.anchorTop);
		}
	}

	/**
	 * Draws the menu background and one button per item, highlighting item m.
	 */
	private void drawMenuItems(Graphics g,String[] texts,int m,int dis){
		// The two images load only on the first call after they were released, and load failures
		// are ignored.
		try{
			if (menuImage == null){
				menuImage = Image.createImage("/menu.png");
			}
			if (buttonImage == null){
				buttonImage = Image.createImage("/btn.png");
			}
		} catch (Exception e){
		}
		g.drawImage(this.menuImage,0,0,Graphics.LEFT | Graphics.TOP);
		// Buttons sit 30 pixels apart starting at y 100, centred on both axes. For example, item 3
		// is centred at y 190. The selected item is drawn in brightFont and the rest in dimFont.
		for (int i = 0; i < texts.length; i++){
			g.drawImage(buttonImage,Constants.centerX,100 + i * 30,Constants.anchorCenter);
			if (i == m){
				midlet.brightFont.drawString(g,texts[i],Constants.centerX,100 + i * 30,Constants.anchorCenter);
			}
			else{
				midlet.dimFont.drawString(g,texts[i],Constants.centerX,100 + i * 30,Constants.anchorCenter);
			}
		}
	}

	public final void paint(Graphics g){
		// The screen size and centre are recomputed on every paint into the shared Constants
		// fields, which every layout call below reads.
		Constants.screenWidth = this.getWidth();
		Constants.screenHeight = this.getHeight();
		Constants.centerX = Constants.screenWidth / 2;
		Constants.centerY = Constants.screenHeight / 2;
		// For example, tick 2000 becomes 0 and tick 5 becomes 6.
		this.tick = this.tick < 2000 ? this.tick + 1 : 0;
		g.setColor(0xffffff);
		g.fillRect(0,0,Constants.screenWidth,Constants.screenHeight);
		switch (state){
			case 1000: // loading screen with progress bar
			// frameCount grows by one every two paints. Once it passes 22 the screen moves on, so
			// the bar stays up for about 46 paints.
			this.loadingBarOffset = 30;
			g.drawImage(loadingImage,Constants.centerX,Constants.centerY,Constants.anchorCenter);
			if (tick % 2 == 0){
				frameCount++;
			}
			if (frameCount <= 22){
				g.setColor(0x000000);
				// The outline is 111 by 8 pixels. The red fill starts one pixel inside it and is
				// frameCount * 5 wide, so at frameCount 22 it is 110 pixels and just fills the
				// outline.
				g.drawRect(Constants.centerX - loadingImage.getWidth() / 2 + 4,Constants.centerY + loadingImage.getHeight() / 2 + loadingBarOffset,111,8);
				g.setColor(0xff0000);
				g.fillRect((Constants.centerX - loadingImage.getWidth() / 2) + 1 + 4,Constants.centerY + loadingImage.getHeight() / 2 + loadingBarOffset + 1,(
						frameCount * 5),7);
			} else {
				// frameCount is cleared so the next animated screen starts from frame 0. The
				// loading image is dropped because no later state draws it.
				frameCount = 0;
				if (loadingImage != null){
					loadingImage = null;
					System.gc();
				}
				state = 1001;
				// Background music begins only if the saved soundState is 0. Otherwise the player
				// is created but not started.
				playBgSound(midlet.record.soundState );
			}
			break;
			case 1001: // intro picture
			// The intro stays up until the fire key moves to the main menu.
			g.drawImage(introImage,0,-10,Graphics.LEFT | Graphics.TOP);
			break;
			case 1002: // main menu
			// The third main-menu label shows soundOnText when soundState is 0 and soundOffText
			// otherwise. It is written into the shared item array on every paint, so it follows
			// each toggle.
			if (midlet.record.soundState  == 0){
				Constants.mainMenuItems[2] = Constants.soundOnText;
			} else{
				Constants.mainMenuItems[2] = Constants.soundOffText;
			}
			drawMenuItems(g,Constants.mainMenuItems,menuIndex,100);
			break;
			case 1003: // pause menu
			// Every paint of the pause menu passes the sound state to the play canvas's music
			// method.
			midlet.playCanvas.playMusic(midlet.record.soundState );
			drawMenuItems(g,Constants.pauseMenuItems,pauseMenuIndex,100);
			break;
			case 1005: // map help
			// The help images are reloaded here if releaseImages or a failed constructor load left
			// them null. Load errors are ignored.
			try{
				if (mapImage == null){
					mapImage = Image.createImage("/map.png");
				}
				if (hintImage == null){
					hintImage = Image.createImage("/hint.png");
				}
				if (keyImage == null){
					keyImage = Image.createImage("/key.png");
				}
				if (lockImage == null){
					lockImage = Image.createImage("/lock.png");
				}
			} catch (Exception e){
			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			g.drawImage(this.mapImage, 15, 105, Constants.anchorTopLeft);
			g.drawImage(this.hintImage, 15, 145, Constants.anchorTopLeft);

			g.drawImage(this.hintImage, 146, 147, Constants.anchorTopLeft);
			g.drawImage(this.hintImage, 80, 194, Constants.anchorTopLeft);
			// frameCount rises by one per paint and is not wrapped here. It selects the text that
			// is shown: frames 5 to 24 show the map help, 26 to 44 the lock help and 45 onward the
			// key help.
			frameCount++;
			if (frameCount >= 5 && frameCount < 25){

				drawTextLines(g, Constants.mapHelpText, 40, 20);

			} else if (frameCount >= 25){
				if (frameCount > 25 && frameCount < 45){

					drawTextLines(g, Constants.lockHelpText, 10, 16);

				} else if (frameCount >= 45){
					drawTextLines(g, Constants.keyHelpText, 20, 18);
				}

				// the locks blink
				if (frameCount <= 25
						|| frameCount >= 30 && frameCount <= 35
						|| frameCount >= 40 && frameCount <= 45
						|| frameCount >= 50){
					// The locks appear only from frame 25. They are drawn at 25, 30 to 35, 40 to
					// 45 and from 50 onward, and are hidden in the gaps, so they blink twice
					// before staying on.
					g.drawImage(this.lockImage, 162, 221, Constants.anchorTopLeft);
					g.drawImage(this.lockImage, 124, 145, Constants.anchorTopLeft);
					g.drawImage(this.lockImage, 67, 221, Constants.anchorTopLeft);
				}
			}

			g.drawImage(this.keyImage, 185, 88, Constants.anchorTopLeft);
			// With menu 0 the right key offers to start the game. Otherwise only the left key is
			// shown, which returns to the menu.
			if (this.menu == 0){
				midlet.textFont.drawString(g,Constants.startSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			} else{
				midlet.textFont.drawString(g,Constants.menuSoftKey,0,Constants.screenHeight,Constants.anchorBottomLeft);
			}
			break;
			case 1007: // high score table
			g.drawImage(this.menuImage,0,0,Constants.anchorTopLeft);
			// Each pass draws a lighter row at 97 + 50j and a darker row 25 pixels below it,
			// giving six alternating 25-pixel rows from y 97 to 247. The white line at centerX
			// divides the rank column from the score column.
			for (int j = 0; j < 3; j++){
				g.setColor(0x3E3E3E);
				g.fillRect(Constants.centerX - (184 >> 1),97 + (j * 25 << 1),184,25);
				g.setColor(0x2A2A2A);
				g.fillRect(Constants.centerX - (184 >> 1),97 + 25 * (1 + (j << 1)),184,25);
			}
			g.setColor(0xffffff);
			g.fillRect(Constants.centerX,97,1,150);
			midlet.textFont.drawString(g,Constants.rankTitle,Constants.centerX - 45,110,Constants.anchorCenter);
			midlet.textFont.drawString(g,Constants.scoreTitle,Constants.centerX + 45,110,Constants.anchorCenter);
			// The five ranks go under the title row at y 135, 160, 185, 210 and 235. For example,
			// j = 2 draws rank 3 at y 185.
			for (int j = 0; j < 5; j++){
				String scoreText = "";
				// An entry of 0 counts as an empty slot and is shown as dashes.
				if (midlet.record.highScores[j] == 0){
					scoreText = "---";
				}
				else{
					scoreText = String.valueOf(midlet.record.highScores[j]);
				}
				String rankText = String.valueOf(j + 1);
				midlet.textFont.drawString(g,rankText,Constants.centerX - 45,110 + 25 * (j + 1),Constants.anchorCenter);
				midlet.textFont.drawString(g,scoreText,Constants.centerX + 45,110 + 25 * (j + 1),Constants.anchorCenter);
			}
			midlet.textFont.drawString(g,Constants.backSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			break;
			case 1008: // about text
			g.drawImage(menuImage,0,0,Graphics.LEFT | Graphics.TOP);
			// The TextBox draw reads TextBox.scrollLine, which the up and down keys change on this
			// screen.
			TextBox.drawWrapped(g,Constants.aboutText,80,9,20,200,midlet.textFont,20,0xffffff);
			midlet.textFont.drawString(g,Constants.backSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			break;
			case 1009: // exit with an ad
			// The app is asked to end first, and then the ad manager is configured and told to
			// show its closing ad.
			midlet.destroyApp(false);
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("zoneId", "YOUR_ZONE_ID");
			configHashTable.put("viewMandatory", "true");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("showAds", "true");
			new VservManager(midlet, configHashTable).showAtEnd();
			break;
			case 1010: // continue / new game menu, or resume a paused game
			// When menuRequested is set, this paint switches straight back to the play canvas in
			// mode 1 and clears the flag, so the continue menu is never drawn. That happens on a
			// resume from the pause menu and after the main menu's first item reset the level.
			if (midlet.playCanvas.menuRequested){
				midlet.playCanvas.menuRequested = false;
				midlet.playCanvas.isHidden = false;
				midlet.status.mode = 1;
				midlet.display.setCurrent(midlet.playCanvas);
			} else{
				drawMenuItems(g,Constants.continueMenuItems,menuIndex,100);
			}
			break;
			case 1011: // story text
			g.setColor(0x000000);
			g.fillRect(0,0,Constants.screenWidth,Constants.screenHeight);
			TextBox.drawWrapped(g,Constants.storyText,10,13,20,220,midlet.textFont,20,0xffffff);
			if (menu == 0){
				midlet.textFont.drawString(g,Constants.nextSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			} else{
				midlet.textFont.drawString(g,Constants.menuSoftKey,0,Constants.screenHeight,Constants.anchorBottomLeft);
				midlet.textFont.drawString(g,Constants.nextSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			}
			break;
			case 1012: // game over
			try{
				// The game-over image is loaded once and kept until the score screen is left.
				if (gameOverImage == null){
					System.out.println("obg.gameCanvas.gameSign==" + midlet.playCanvas.stageId);
					gameOverImage = Image.createImage("/gameover.png");
				}
				// The won flag from the play canvas chooses the win sound or the fall sound.
				// Either one starts only when soundState is 0.
				if (midlet.playCanvas.won){
					// endSoundStarted makes the win or fall sound start only once per game over, not
					// on every repaint. It is cleared when the right soft key leaves this screen.
					if (endSoundStarted == 0){

						try{
							if (winMusic == null){
								winMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/win.mid"), "audio/midi");
								winMusic.prefetch();
								winMusic.realize();
								winMusic.setLoopCount(-1);
							}
							if (midlet.record.soundState == 0){
								winMusic.start();
							}
						}catch(Exception e){

						}
						endSoundStarted = 1;
					}
				}else {
					if (endSoundStarted == 0){
						playFallSound(midlet.record.soundState );
						endSoundStarted = 1;
					}
				}

			} catch (Exception e){
			}
			// The right soft key moves on to the score screen.
			g.drawImage(gameOverImage,0,-10,Constants.anchorTopLeft);
			midlet.brightFont.drawString(g,Constants.nextSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			break;
			case 1013: // score of the finished game
			if (menuImage == null){
				try{
					menuImage = Image.createImage("/menu.png");
				} catch (Exception e){
				}
			}
			g.drawImage(menuImage,0,0,Constants.anchorTopLeft);
			// The score of the game just ended is drawn under the title in brightFont.
			midlet.brightFont.drawString(g,Constants.newRecordTitle,Constants.centerX,80,Constants.anchorTop);
			midlet.brightFont.drawString(g,String.valueOf(midlet.playCanvas.score),Constants.centerX,120,Constants.anchorTop);
			midlet.textFont.drawString(g,Constants.backSoftKey,Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			break;
			case 1014: // loading text before a new game
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			midlet.textFont.drawString(g,Constants.loadingText,Constants.centerX,Constants.centerY,Constants.anchorCenter);
			// The loading text is drawn on this paint, and the slow setup waits for the next paint
			// in 1015, so the message is on screen while it runs.
			state = 1015;
			break;
			case 1015: // start a new game
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			midlet.textFont.drawString(g,Constants.loadingText,Constants.centerX,Constants.centerY,Constants.anchorCenter);
			// The menu and story images are released before the play canvas loads its images, so
			// both sets are not held at once. The play state is reset and the first room loaded
			// before the display switches to the play canvas.
			releaseImages();
			midlet.playCanvas.isHidden = false;
			midlet.playCanvas.loadImages();
			midlet.status.mode = 1;
			midlet.playCanvas.menuRequested = false;
			midlet.playCanvas.resetState();
			midlet.playCanvas.loadRoomImages();
			midlet.display.setCurrent(midlet.playCanvas);
			break;
			case 1016: // loading text before continuing a saved game
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			midlet.textFont.drawString(g,Constants.loadingText,Constants.centerX,Constants.centerY,Constants.anchorCenter);
			// Same two-paint step as 1014, but it leads to restoring the saved game.
			state = 1017;
			break;
			case 1017: // continue the saved game
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
			midlet.textFont.drawString(g,Constants.loadingText,Constants.centerX,Constants.centerY,Constants.anchorCenter);
			releaseImages();
			midlet.playCanvas.resetState();
			midlet.playCanvas.loadRoomImages();
			midlet.playCanvas.isHidden = false;
			midlet.playCanvas.loadImages();
			// The saved fields are written only after resetState and loadRoomImages have run. The
			// remaining play fields are then forced to fresh-start values: ground at 205, full
			// energy, and all counters at zero.
			// The record keeps the level one higher than levelProgress. For example, savedLevel
			// 3 restores level 2. A savedLevel of 0 is what the continue menu treats as "no saved
			// game".
			midlet.playCanvas.levelProgress = midlet.record.savedLevel - 1;
			midlet.playCanvas.stageId = midlet.record.savedStage;
			midlet.playCanvas.timeMinutes = midlet.record.savedMinutes;
			midlet.playCanvas.lockCaseA = midlet.record.savedKeyCount ;
			midlet.playCanvas.lockCaseB = midlet.record.savedLockCount ;
			midlet.playCanvas.lockCaseC = midlet.record.savedItemCount ;
			midlet.playCanvas.playerStartX = midlet.record.savedPlayerX;
			midlet.playCanvas.playerBaseY = midlet.record.savedPlayerY;
			midlet.playCanvas.timeSeconds = midlet.record.savedSeconds;
			// The scroll position is stored with its sign flipped. A savedScrollX of 40 restores
			// scrollOffset = -40.
			midlet.playCanvas.scrollOffset = -midlet.record.savedScrollX;
			midlet.playCanvas.bossSide = midlet.record.savedBossSide;
			// This overrides the saved Y that was assigned a few lines above.
			midlet.playCanvas.playerBaseY = 205;
			midlet.playCanvas.keyLockState = 0;
			midlet.playCanvas.walkFrame = 0;
			midlet.playCanvas.restCount = 0;
			midlet.playCanvas.pendingFire = false;
			midlet.playCanvas.won = false;
			midlet.playCanvas.isBlackout = false;
			midlet.playCanvas.stageTimer = 0;
			midlet.playCanvas.hitLeftX = 0;
			midlet.playCanvas.lastEvent = 0;
			midlet.playCanvas.fireCount = 0;
			midlet.playCanvas.fireActive = 0;
			// updateSector is called only after the stage, scroll offset and position are
			// restored, so it sees the loaded values.
			midlet.playCanvas.updateSector();
			// Energy is refilled to maxEnergy, so a continued game never starts with the energy it
			// had when saved.
			midlet.playCanvas.energy = midlet.playCanvas.maxEnergy;
			midlet.status.mode = 1;
			midlet.playCanvas.menuRequested = false;
			midlet.display.setCurrent(midlet.playCanvas);
			break;
			case 1018: // yes / no question
			g.drawImage(menuImage,0,0,Constants.anchorTopLeft);
			TextBox.drawWrapped(g,Constants.confirmText,100,10,20,200,midlet.textFont,20,0xffffff);
			// The star key answers yes and opens the confirm screen; the pound key answers no and
			// returns to the main menu.
			midlet.textFont.drawString(g,"No(#)",Constants.screenWidth,Constants.screenHeight,Constants.anchorBottomRight);
			midlet.textFont.drawString(g,"Yes(*)",2,Constants.screenHeight,Constants.anchorBottomLeft);
			break;
			case 1019: // submit the score or return to the menu
			if (menuImage == null){
				try{
					menuImage = Image.createImage("/menu.png");
				} catch (Exception e){
				}
			}
			g.drawImage(menuImage,0,0,Graphics.LEFT | Graphics.TOP);
			TextBox.drawWrapped(g,Constants.submitText,80,10,20,200,midlet.textFont,20,0xffffff);
			// The star key opens the submit screen with the last score; the pound key returns to
			// the main menu and restarts background music.
			GMIDlet.instance.textFont.drawString(g,"Submit(*)",2,Constants.screenHeight - 2,Graphics.BOTTOM | Graphics.LEFT);
			GMIDlet.instance.textFont.drawString(g,"Menu(#)",Constants.screenWidth - 2,Constants.screenHeight - 2,Graphics.BOTTOM | Graphics.RIGHT);
			break;
			case 10040: // story: walking
					try{
						// The five walk frames for each figure load once and stay until
						// releaseImages runs at game start. The bending screen reuses
						// playerWalkImages.
						if (playerAWalkImages == null){
							playerAWalkImages = new Image[5];
							for (int i = 0; i < playerAWalkImages.length; i++){
								playerAWalkImages[i] = Image.createImage("/man/player/aplayerwalk" + (i + 1) + ".png");
							}
						}
						if (playerWalkImages == null){
							playerWalkImages = new Image[5];
							for (int i = 0; i < playerWalkImages.length; i++){
								playerWalkImages[i] = Image.createImage("/man/player/playerwalk" + (i + 1) + ".png");
							}
						}
					}
					catch (Exception e){
					}

				g.setColor(0, 0, 0);
				g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);


				drawTextLines(g, Constants.walkStoryText, 40, 20);

				// Each frame image is held for three paints. For example, frameCount 7 falls in 6
				// to 8 and draws image index 2.
				if (frameCount < 3){
					g.drawImage(playerWalkImages[0], 140, 120,
							Constants.anchorTopLeft);
					g.drawImage(playerAWalkImages[0], 70, 120,
							Constants.anchorTopLeft);

				} else if (frameCount >= 3 && frameCount < 6){
					g.drawImage(playerWalkImages[1], 140, 120,
							Constants.anchorTopLeft);

					g.drawImage(playerAWalkImages[1], 70, 120,
							Constants.anchorTopLeft);
				} else if (frameCount >= 6 && frameCount < 9){
					g.drawImage(playerWalkImages[2], 140, 120,
							Constants.anchorTopLeft);

					g.drawImage(playerAWalkImages[2], 70, 120,
							Constants.anchorTopLeft);
				} else if (frameCount >= 9 && frameCount < 12){
					g.drawImage(playerWalkImages[3], 140, 120,
							Constants.anchorTopLeft);

					g.drawImage(playerAWalkImages[3], 70, 120,
							Constants.anchorTopLeft);
				} else if (frameCount >= 12 && frameCount < 15){
					g.drawImage(playerWalkImages[4], 140, 120,
							Constants.anchorTopLeft);

					g.drawImage(playerAWalkImages[4], 70, 120,
							Constants.anchorTopLeft);
				}

				frameCount++;

				// The cycle wraps at 15, which restarts the five-image walk.
				if (frameCount == 15){
					frameCount = 0;
				}

				if (menu == 0){
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				} else{
					midlet.textFont.drawString(g, Constants.menuSoftKey, 0, Constants.screenHeight, Constants.anchorBottomLeft);
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				}
				break;

			case 10041: // story: throwing the baton
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);

				try{
					if (throwImages == null){
						throwImages = new Image[4];
						for (int i = 0; i < throwImages.length; i++){
							throwImages[i] = Image.createImage("/man/player/playerthrow" + (i + 1) + ".png");
						}
					}

					if (batonImages == null){
						batonImages = new Image[8];
						for (int i = 0; i < batonImages.length; i++){
							batonImages[i] = Image.createImage("/man/player/baton" + (i + 1) + ".png");
						}
					}

				}catch (Exception e){
				}

				drawTextLines(g, Constants.throwStoryText, 60, 20);

				// Throw frames change every two paints. Frames 4 and 5 draw the third pose 35
				// pixels further left and 16 pixels higher. From frame 6 on, the last pose stays
				// and the baton moves right.
				if (frameCount < 2){
					g.drawImage(throwImages[0],Constants.centerX - 20, 139, Constants.anchorTop);
				} else if (frameCount >= 2 && frameCount < 4){
					g.drawImage(throwImages[1], Constants.centerX - 20, 139, Constants.anchorTop);
				} else if (frameCount >= 4 && frameCount < 6){
					g.drawImage(throwImages[2], Constants.centerX - 20 - 35, 123, Constants.anchorTop);
				} else {
					g.drawImage(throwImages[3],Constants.centerX - 20, 139, Constants.anchorTop);
					// The baton steps 10 pixels to the right every two paints. For example,
					// frameCount 10 draws the third baton image at centerX + 20.
					if (frameCount >= 6 && frameCount < 8){
						g.drawImage(batonImages[0], Constants.centerX, 139, Constants.anchorTop);
					} else if (frameCount >= 8 && frameCount < 10){
						g.drawImage(batonImages[1], Constants.centerX + 10, 139, Constants.anchorTop);
					}else if (frameCount >= 10 && frameCount < 12){
						g.drawImage(batonImages[2], Constants.centerX + 20, 139, Constants.anchorTop);
					}else if (frameCount >= 12 && frameCount < 14){
						g.drawImage(batonImages[3], Constants.centerX + 30, 139, Constants.anchorTop);
					}else if (frameCount >= 16 && frameCount < 18){
						g.drawImage(batonImages[4], Constants.centerX + 40, 139, Constants.anchorTop);
					}else if (frameCount >= 18 && frameCount < 20){
						g.drawImage(batonImages[5], Constants.centerX + 50, 139, Constants.anchorTop);
					}else if (frameCount >= 20 && frameCount < 22){
						g.drawImage(batonImages[6], Constants.centerX + 60, 139, Constants.anchorTop);
					}else if (frameCount >= 22 && frameCount < 24){
						g.drawImage(batonImages[7], Constants.centerX + 70, 139, Constants.anchorTop);
					}
				}

				frameCount++;

				// Wrapping at 24 replays the throw from the first pose.
				if (frameCount == 24){
					frameCount = 0;
				}

				if (menu == 0){
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				} else{
					midlet.textFont.drawString(g, Constants.menuSoftKey, 0, Constants.screenHeight, Constants.anchorBottomLeft);
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				}
				break;


			case 10042: // story: bending down
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, Constants.screenWidth, Constants.screenHeight);
				try {
					if (abendImage == null){
						abendImage = Image.createImage("/man/player/abend.png");
					}

					if (bendImage == null){
						bendImage = Image.createImage("/man/player/bend.png");
					}


				} catch (Exception e) {
				}

				drawTextLines(g, Constants.bendStoryText, 40, 20);

				// The first ten paints show a standing walk frame and the next ten the bending
				// pose; the cycle then wraps at 20. The standing frame comes from the walking
				// screen, which always comes before this one.
				if (frameCount >= 0 && frameCount < 10){
					g.drawImage(playerWalkImages[0] , Constants.centerX, 120, Constants.anchorTop);
				} else {
					g.drawImage(bendImage, Constants.centerX , 150, Constants.anchorTop);
				}
				
				frameCount++;

				if (frameCount == 20){
					frameCount = 0;
				}

				if (menu == 0){
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				} else{
					midlet.textFont.drawString(g, Constants.menuSoftKey, 0, Constants.screenHeight, Constants.anchorBottomLeft);
					midlet.textFont.drawString(g, Constants.nextSoftKey, Constants.screenWidth, Constants.screenHeight, Constants.anchorBottomRight);
				}
				break;

			default:
				break;
		}
	}

	public final void keyPressed(int keyCode){
		// Each direction and action accepts any of three key codes, the main, alternate and
		// numeric-pad keys.
		if (keyCode == Keys.UP || keyCode == Keys.ALT_UP || keyCode == Keys.NUM_UP){
			switch (state){
				case 1002:
				// Moving up from the first item wraps to the last. For example, with seven items,
				// index 0 becomes 6.
				menuIndex = menuIndex <= 0 ? menuIndex + (Constants.mainMenuItems.length - 1) : menuIndex - 1;
				break;
				case 1003:
				pauseMenuIndex = pauseMenuIndex <= 0 ? pauseMenuIndex + (Constants.pauseMenuItems.length - 1) : pauseMenuIndex - 1;
				break;
				case 1008:
				case 1011:
				case 1018:
				case 1019:
				// On the text screens, up and down scroll the wrapped text by one line through the
				// shared TextBox field.
				TextBox.scrollLine--;
				break;
				case 1010:
				// the second item is only reachable when a saved game exists
				if (midlet.record.savedLevel != 0 && menuIndex == 1){
					menuIndex--;
				}
				break;
				default:
				break;
			}
		}
		else if (keyCode == Keys.DOWN || keyCode == Keys.ALT_DOWN || keyCode == Keys.NUM_DOWN){
			switch (state){
				case 1002:
				// Moving down from the last item wraps to 0.
				menuIndex = menuIndex >= Constants.mainMenuItems.length - 1 ? 0 : menuIndex + 1;
				break;
				case 1003:
				pauseMenuIndex = pauseMenuIndex >= Constants.pauseMenuItems.length - 1 ? 0 : pauseMenuIndex + 1;
				break;
				case 1008:
				case 1011:
				case 1018:
				case 1019:
				TextBox.scrollLine++;
				break;
				case 1010:
				if (midlet.record.savedLevel != 0 && menuIndex == 0){
					menuIndex++;
				}
				break;
				default:
				break;
			}
		}
		else if (keyCode == Keys.FIRE || keyCode == Keys.ALT_FIRE || keyCode == Keys.NUM_FIRE){
			switch (state){
				case 1001:
				// The intro image is dropped when leaving, and no state reloads it.
				this.introImage = null;
				this.state = 1002;
				break;
				case 1002:
				switch (menuIndex){
					case 0:
					// A paused game is reset to a fresh level here. menuRequested stays set, so
					// painting state 1010 then switches directly to the play canvas.
					if (midlet.playCanvas.menuRequested ){
						midlet.playCanvas.resetState();
						midlet.playCanvas.loadRoomImages();
					}
					this.state = 1010;
					menu = 0;
					break;
					case 1:
					state = 1011;
					menu = 1;
					break;
					case 2:
					// soundState 0 means on. The toggle stops the background player when turning
					// sound off and starts it when turning sound on.
					if (midlet.record.soundState == 0){
						midlet.record.soundState = 1;
						stopBgSound();
					} else{
						midlet.record.soundState = 0;
						playBgSound(midlet.record.soundState);
					}
					// After stopBgSound dropped the player, this call rebuilds it but leaves it
					// stopped. When sound was just turned on, it calls start once more on the same
					// player.
					playBgSound(midlet.record.soundState);
					// The new sound setting is saved to the record at once.
					midlet.record.save();
					break;
					case 3:
					state = 1007;
					break;
					case 4:
					state = 1018;
					break;
					case 5:
					state = 1008;
					break;
					case 6:
					state = 1009;
					break;
					default:
					break;
				}
				break;

				case 1003:
				switch (pauseMenuIndex) {
				// Resume keeps menuRequested as it is, so painting 1010 goes back to the play
				// canvas.
				case 0:
					state = 1010;
					break;
				// Clearing menuRequested after freeing the room makes 1010 show the continue menu
				// at its first row, so the game must be set up again.
				case 1:
					midlet.playCanvas.stopMusic();
					midlet.playCanvas.freeRoomImages();
					midlet.playCanvas.menuRequested = false;
					state = 1010;
					menuIndex = 0;
					break;
				// Returns to the main menu without clearing menuRequested, so choosing the first
				// main-menu item later resets the level before play resumes.
				case 2:
					midlet.playCanvas.stopMusic();
					midlet.playCanvas.freeRoomImages();
					menuIndex = 0;
					state = 1002;
					break;
				case 3:
					state = 1009;
					break;
				default:
					break;
				}
				break;
				case 1010:
				// Row 0 starts a new game through the story, animations and help. Row 1 continues
				// the saved game through the loading step 1016.
				if (menuIndex == 0){
					state = 1011;
				} else{
					state = 1016;
				}
				break;
				default:
				break;
			}
		}
		else if (keyCode == Keys.SOFT_RIGHT || keyCode == Keys.ALT_SOFT_RIGHT || keyCode == KEY_POUND){
			// The right soft key or pound moves forward through the screens. After the switch,
			// frameCount is always cleared.
			switch (state){
				case 1005:
				// With menu 1, the help screen is a dead end for this key, and only the left key
				// leaves it.
				if (menu == 0){
					state = 1014;
				}
				frameCount = 0;
				break;
				case 1007:
				case 1008:
				case 1018:
				state = 1002;
				TextBox.scrollLine = 0;
				break;
				case 1011:
				frameCount = 0;
				state = 10040;
				break;
				case 1012:
				// Clearing endSoundStarted lets the next game over start its sound again.
				endSoundStarted = 0;
				state = 1013;
				midlet.playCanvas.stopMusic();
				break;
				case 1013:
				// The game-over image is dropped here because the next screen never draws it.
				if (gameOverImage != null){
					gameOverImage = null;
				}
				// This is true when the score is higher than at least one of the five entries.
				if ((midlet.record.highScores[0] < midlet.playCanvas.score )
						|| (midlet.record.highScores[1] < midlet.playCanvas.score )
						|| (midlet.record.highScores[2] < midlet.playCanvas.score )
						|| (midlet.record.highScores[3] < midlet.playCanvas.score )
						|| (midlet.record.highScores[4] < midlet.playCanvas.score )){
					// insert the new score at the first lower entry, shifting the rest down
					for (int i = 0; i < midlet.record.highScores.length; i++){
						if(midlet.record.highScores[i]<midlet.playCanvas.score){
							// Worked example: scores 50,40,30,20,10 and a new score of 35 give i =
							// 2. The swaps leave 50,40,10,30,20, and the assignment below writes 35 to
							// give 50,40,35,30,20. The old last entry drops off. A score equal to
							// an entry goes below it because the test is a strict less-than.
							for(int j=i;j<midlet.record.highScores.length-1;j++){
								int tmp=midlet.record.highScores[j+1];
								midlet.record.highScores[j+1]=midlet.record.highScores[i];
								midlet.record.highScores[i]=tmp;
								
							}
							midlet.record.highScores[i]=midlet.playCanvas.score;
							break;
						}
					}

					// The record is saved only when the table changed.
					midlet.record.save();
				}
				// The win player is closed and the fall sound stopped before the submit screen, so
				// neither keeps looping there.
				state = 1019;
				try {
					if (winMusic != null) {
						winMusic.stop();
						// The player is closed and nulled so the next game over builds a new one.
						winMusic.close();
						winMusic = null;
					}
				} catch (Exception e) {
				}
				stopFallSound();
				break;
				case 1019:
				// Leaving the submit screen restarts background music if sound is on and resets
				// text scrolling.
				state = 1002;
				playBgSound(midlet.record.soundState);
				TextBox.scrollLine = 0;
				break;
				case 10040:
				frameCount = 0;
				state = 10041;
				break;
				case 10041:
				frameCount = 0;
				state = 10042;
				break;
				case 10042:
				frameCount = 0;
				state = 1005;
				break;
				default:
				break;
			}
			// Runs after every right soft-key press, whatever the state, so the next animated
			// screen starts at frame 0.
			frameCount = 0;
		}
		else if (keyCode == Keys.SOFT_LEFT || keyCode == Keys.ALT_SOFT_LEFT || keyCode == KEY_STAR){
			// The left soft key or star either leaves the story and help screens for the main menu
			// or answers yes on the question screens.
			switch (state){
				case 1005:
				case 1011:
				case 10040:
				case 10041:
				case 10042:
				// The return works only when menu is nonzero, that is, when the story was opened
				// from the main menu. On the new-game path this key does nothing.
				if (menu != 0){
					menu = 0;
					state = 1002;
					TextBox.scrollLine = 0;
				}
				break;
				case 1018:
				// Action 1 tells the confirm screen which question it is answering. Mode 2 is set
				// before the display moves to that screen.
				GMIDlet.confirmScreen.action = 1;
				GMIDlet.instance.status.mode = 2;
				midlet.display.setCurrent(GMIDlet.confirmScreen);
				System.out.println("00000000000000");
				break;
				case 1019:
				// The submit screen gets the score of the game just ended before it is shown.
				GMIDlet.submitScreen.score = midlet.playCanvas.score;
				GMIDlet.instance.status.mode = 2;
				GMIDlet.instance.display.setCurrent(GMIDlet.submitScreen);
				break;
				default:
				break;
			}
			frameCount = 0;
		}
	}



	/**
	 * Called by the platform when the canvas becomes visible.
	 */
	protected final void showNotify(){
		if (inShowNotify){
			return;
		}
		// The flag turns away a nested call while the players are being rebuilt. Each block
		// catches its own exceptions, so a failure in one player neither skips the others nor
		// leaves the flag set.
		inShowNotify = true;
		try{
			// A player is rebuilt when it is missing, closed, or only prefetched, that is, not
			// started. A started player is left alone.
			if (bgMusic == null || bgMusic.getState() == Player.CLOSED
					|| bgMusic.getState() == Player.PREFETCHED){
				stopAllSounds();
				bgMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgsound.mid"),"audio/midi");
				bgMusic.prefetch();
				bgMusic.setLoopCount(-1);
			}
		} catch (Exception e){
		}
		try{
			if (winMusic == null || winMusic.getState() == Player.CLOSED
					|| winMusic.getState() == Player.PREFETCHED){
				stopAllSounds();
				winMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/win.mid"),"audio/midi");
				winMusic.prefetch();
				winMusic.setLoopCount(-1);
			}
		} catch (Exception e2){
		}
		try{
			if (fallMusic == null || fallMusic.getState() == Player.CLOSED
					|| fallMusic.getState() == Player.PREFETCHED){
				stopAllSounds();
				fallMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/fall.mid"),"audio/midi");
				fallMusic.prefetch();
				fallMusic.setLoopCount(-1);
			}
		} catch (Exception e3){
		}
		inShowNotify = false;
	}


	/**
	 * Hiding the canvas stops and frees all three players. They are rebuilt by showNotify or by
	 * the play methods when needed.
	 */
	protected final void hideNotify(){
		stopAllSounds();
	}


	/**
	 * Each player goes through stop, deallocate and close, each in its own try, so a failure at
	 * one step still lets the next run. Synchronized so the teardown does not interleave with
	 * another call to it.
	 */
	public final synchronized void stopAllSounds(){
		if (bgMusic != null){
			try{
				bgMusic.stop();
			} catch (Exception e){
			}
			try{
				bgMusic.deallocate();
			} catch (Exception e){
			}
			try{
				bgMusic.close();
			} catch (Exception e){
			}
			// The null is what tells the play methods and showNotify to build a new player.
			bgMusic = null;
		}
		if (winMusic != null){
			try{
				winMusic.stop();
			} catch (Exception e){
			}
			try{
				winMusic.deallocate();
			} catch (Exception e){
			}
			try{
				winMusic.close();
			} catch (Exception e){
			}
			winMusic = null;
		}
		if (fallMusic != null){
			try{
				fallMusic.stop();
			} catch (Exception e){
			}
			try{
				fallMusic.deallocate();
			} catch (Exception e){
			}
			try{
				fallMusic.close();
			} catch (Exception e){
			}
			fallMusic = null;
		}
	}


	// flag 0 means sound is switched on
	private void playBgSound(int flag ){
		// The player is created even when sound is off, so it exists for a later toggle. Only a
		// flag of 0 starts it.
		try{
			if (bgMusic == null){
				bgMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/bgsound.mid"),"audio/midi");
				bgMusic.prefetch();
				bgMusic.realize();
				bgMusic.setLoopCount(-1);
			}
			if (flag != 0){
				return;
			}
			bgMusic.start();
		} catch (Exception e){
		}
	}


	/**
	 * The player is stopped and closed, then dropped. The next playBgSound creates a new one.
	 */
	private void stopBgSound(){
		// Returns early when there is no player to stop.
		try{
			if (bgMusic == null){
				return;
			}
			bgMusic.stop();
			bgMusic.close();
			bgMusic = null;
		} catch (Exception e){
		}
	}


	// flag 0 means sound is switched on
	public final void playFallSound(int flag){
		// Same pattern as playBgSound: build the fall player if missing, then start it only when
		// flag is 0. Any failure is ignored, so the game goes on without sound.
		try{
			if (fallMusic == null){
				fallMusic = Manager.createPlayer(getClass().getResourceAsStream("/sound/fall.mid"),"audio/midi");
				fallMusic.prefetch();
				fallMusic.realize();
				fallMusic.setLoopCount(-1);
			}
			if (flag != 0){
				return;
			}
			fallMusic.start();
		} catch (Exception e){
		}
	}


	public final void stopFallSound(){
		// The player is stopped, closed and nulled, so the next playFallSound builds a new one.
		try{
			if (fallMusic == null){
				return;
			}
			fallMusic.stop();
			fallMusic.close();
			fallMusic = null;
		} catch (Exception e){
		}
	}
}
