/*
 * Keeps a game's score tables in a MIDP record store named "MiniStore", with each row saved as
 * comma-separated integer text in its own record. open must run first: on an empty store it writes
 * zero-filled rows, then it loads four score rows, three pair rows and one summary row from record
 * ids 1 to 8. insertScore and setSummary change the in-memory arrays and write the changed row
 * back through saveRecord, and close releases the store. Exceptions are caught and ignored
 * throughout.
 */
import javax.microedition.rms.RecordStore;

public final class RecordScores
    implements GameConstants
{

    private RecordStore store;
    private SheepGameCanvas canvas;
    private int rowCount;
    public int columnCount;
    public int scores[][];
    private int pairRowCount;
    private int pairColumns;
    private int pairs[][];
    public int summary[];
    private int summaryLength;
    public boolean initialized;

    public RecordScores(SheepGameCanvas gameCanvas, int rows, int columns, int pairRows, int pairCols, int summarySize)
    {
        store = null;
        rowCount = 0;
        columnCount = 0;
        pairRowCount = 0;
        pairColumns = 0;
        summary = null;
        summaryLength = 0;
        initialized = false;
        canvas = gameCanvas;
        // The table sizes are fixed; the size arguments are not used.
        rowCount = 4;
        columnCount = 5;
        scores = new int[rowCount][columnCount];
        pairRowCount = 3;
        pairColumns = 2;
        pairs = new int[pairRowCount][2];
        summaryLength = 5;
        summary = new int[summaryLength];
    }

    public final void insertScore(int rowIndex, int newScore)
    {
        try
        {
            // Rows are kept in descending order, so the last column holds the smallest kept score;
            // a new score enters only if it beats that entry, which it then replaces.
            if(newScore > scores[rowIndex][columnCount - 1])
            {
                scores[rowIndex][columnCount - 1] = newScore;
                int row[] = scores[rowIndex];
                int temp;
                // For each i, any earlier smaller value is swapped with it, so the row ends in
                // descending order; e.g. 9,7,5,3,1 with a new score of 4 becomes 9,7,5,3,4 and
                // then 9,7,5,4,3.
                for(int i = 0; i < row.length; i++)
                    for(int j = 0; j < i; j++)
                        if(row[i] > row[j])
                        {
                            temp = row[i];
                            row[i] = row[j];
                            row[j] = temp;
                        }

                // Record ids start at 1, so score row n is stored in record n+1.
                saveRecord(rowIndex + 1, scores[rowIndex]);
            }
        }
        catch(Exception ex) { }
       return ;
    }

    public final void open()
    {
        try
        {
            store = RecordStore.openRecordStore("MiniStore", true);
            String defaultScores = "0";
            
            // An empty store means no rows exist yet. They are added in this order because a new
            // store gives ids 1, 2, 3 and so on, and the loads below read by those fixed ids.
            if(store.getNumRecords() == 0)
            {
                initialized = true;
                for(int i = 0; i < columnCount - 1; i++)
                    defaultScores += ",0";

                for(int j = 0; j < rowCount; j++)
                    store.addRecord(defaultScores.getBytes(), 0, defaultScores.getBytes().length);

                String defaultPairs = "0";
                for(int k = 0; k < pairColumns - 1; k++)
                    defaultPairs += ",0";

                for(int l = 0; l < pairRowCount; l++)
                    store.addRecord(defaultPairs.getBytes(), 0, defaultPairs.getBytes().length);

                String defaultSummary = "0";
                for(int i = 0; i < summaryLength - 1; i++)
                    defaultSummary += ",0";

                store.addRecord(defaultSummary.getBytes(), 0, defaultSummary.getBytes().length);
            }
            for(int i = 0; i < rowCount; i++)
                scores[i] = loadRecord(i + 1);

            // Pair rows follow the four score rows in records 5 to 7, and the summary row is
            // record 8.
            for(int i = 0; i < pairRowCount; i++)
                pairs[i] = loadRecord(rowCount + i + 1);

            summary = loadRecord(rowCount + pairRowCount + 1);
        }
        catch(Exception ex) { }
        return ;
    }

    public final void close()
    {
        try
        {
            store.closeRecordStore();
            // After this, calls that use the store throw and are silently ignored until open runs
            // again.
            store = null;
        }
        catch(Exception ex) { }
        return ;
    }

    private void saveRecord(int recordId, int values[])
    {
        try
        {
            // An empty array throws here, so nothing is written.
            String csvValues = "" + values[0];
            for(int i = 1; i < values.length; i++)
                csvValues += "," + values[i];

            store.setRecord(recordId, csvValues.getBytes(), 0, csvValues.getBytes().length);
        }
        catch(Exception ex) { }
        return ;
    }

    private int[] loadRecord(int recordId)
    {
        int result[] = null;
        try
        {
            // On any read or parse failure the result stays null, and callers store that null.
            byte rawData[] = store.getRecord(recordId);
            String dataString = new String(rawData);
            String csvParts[] = SheepGameCanvas.splitCsv(dataString);
            int intValues[] = SheepGameCanvas.parseIntArray(csvParts);
            result = intValues;
        }
        catch(Exception ex) { }
        return result;
    }

    public final void setSummary(int index, int value)
    {
        try
        {
            // An index outside 0 to 4 throws before the save, so the store is unchanged.
            summary[index] = value;
            saveRecord(rowCount + pairRowCount + 1, summary);
        }
        catch(Exception ex) { }
        return ;
    }
}
