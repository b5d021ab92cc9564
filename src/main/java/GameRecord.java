import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The sound setting, the top five scores and the saved game, kept in one record of an RMS record
 * store. The constructor reads it; save writes it back.
 */
public final class GameRecord{
	private static final String STORE_NAME = "gamerecord";

	// 0 means sound is on
	public int soundState;
	// highest first; 0 is an empty slot
	public int[] highScores = new int[5];

	// The saved game, as GameScene holds it: savedLevel is levelProgress + 1, so 0 means no save.
	public int savedLevel;
	public int savedStage;
	// the three lock values lockCaseA, B and C
	public int savedKeyCount;
	public int savedLockCount;
	public int savedItemCount;
	public int savedPlayerX;
	public int savedPlayerY;
	// scrollOffset with its sign flipped
	public int savedScrollX;
	public int savedMinutes;
	public int savedSeconds;
	public int savedBossSide;

	public GameRecord(){
		try{
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			if (rs.getNumRecords() > 0){
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				soundState = in.readInt();
				for (int i = 0; i < highScores.length; i++){
					highScores[i] = in.readInt();
				}
				savedLevel = in.readInt();
				savedStage = in.readInt();
				savedKeyCount = in.readInt();
				savedLockCount = in.readInt();
				savedItemCount = in.readInt();
				savedPlayerX = in.readInt();
				savedPlayerY = in.readInt();
				savedScrollX = in.readInt();
				savedMinutes = in.readInt();
				savedSeconds = in.readInt();
				savedBossSide = in.readInt();
			}
			rs.closeRecordStore();
		} catch (Exception e){
			System.out.println("reading the record failed: " + e);
		}
	}

	public void save(){
		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(soundState);
			for (int i = 0; i < highScores.length; i++){
				out.writeInt(highScores[i]);
			}
			out.writeInt(savedLevel);
			out.writeInt(savedStage);
			out.writeInt(savedKeyCount);
			out.writeInt(savedLockCount);
			out.writeInt(savedItemCount);
			out.writeInt(savedPlayerX);
			out.writeInt(savedPlayerY);
			out.writeInt(savedScrollX);
			out.writeInt(savedMinutes);
			out.writeInt(savedSeconds);
			out.writeInt(savedBossSide);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
			if (rs.getNumRecords() > 0){
				rs.setRecord(1, data, 0, data.length);
			} else{
				rs.addRecord(data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e){
			System.out.println("saving the record failed: " + e);
		}
	}
}
