/*
 * Keeps at most one saved game in a device record store, as a single record: the 6x7 grid at one
 * byte a cell, then the computer-player flag, the turn flag and the winner. load fills the public
 * fields from that record. save writes the fields as the record, adding it when the store is empty
 * and overwriting record 1 otherwise. clear deletes the whole store. Callers set the fields, or
 * use the four-argument constructor, before save, and read them after load.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveState {

    //record store holding the one saved game
    private static final String STORE = "CuatroLinea";
    
    //saved game state, as GameBoard hands it over
    public int[][] grid = null;
    public boolean aiEnabled = false;
    public boolean player1Turn = false;
    public int winner = 0;
    
    public SaveState()
    {
    }
    
    public SaveState(int[][] grid, boolean aiEnabled, boolean player1Turn, int winner)
    {
        this.grid = grid;
        this.aiEnabled = aiEnabled;
        this.player1Turn = player1Turn;
        this.winner = winner;
    }
    
    //reads the saved game; grid stays null when there is none
    public final void load()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            store.closeRecordStore();
            
            // The grid is read into a new array and assigned only at the end, so a missing or
            // short record leaves grid unchanged, null for a fresh object.
            int[][] cells = new int[6][7];
            for (int i=0; i<6; i++)
            {
                for (int j=0; j<7; j++)
                {
                    // readByte is signed and writeByte keeps the low 8 bits, so cell values
                    // round-trip only within -128..127.
                    cells[i][j] = in.readByte();
                }
            }
            aiEnabled = in.readBoolean();
            player1Turn = in.readBoolean();
            winner = in.readInt();
            grid = cells;
        }
        catch (RecordStoreNotFoundException ex)
        {
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    //writes the game, over the one saved before
    public final void save()
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i=0; i<6; i++)
            {
                for (int j=0; j<7; j++)
                {
                    out.writeByte(grid[i][j]);
                }
            }
            out.writeBoolean(aiEnabled);
            out.writeBoolean(player1Turn);
            out.writeInt(winner);
            
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Record ids start at 1, so the first addRecord creates record 1, which load reads and
            // later saves overwrite.
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, data.length);
            }
            else
            {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    //removes the saved game, if there is one
    public final void clear()
    {
        try
        {
            RecordStore.deleteRecordStore(STORE);
        }
        catch (RecordStoreNotFoundException ex)
        {
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
