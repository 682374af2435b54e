/*
 * Stores strings in an MIDP record store, each as one record encoded with writeUTF and read back
 * with readUTF. The recordStore field starts null, so open must run before readRecord, writeRecord
 * or close. Failures in open, readRecord and writeRecord become RuntimeExceptions carrying the
 * original message, while getRecordCount, deleteStore and close only print.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class   RecordStoreManager
{
	private RecordStore recordStore=null;
	public   RecordStoreManager(){		
	}
   /**
    * Passing true creates the store when no store of that name exists yet.
    */
   public final void    open(String name){
	  
	   try{ 
       this.recordStore= RecordStore.openRecordStore(name, true);
		   
	   }
	   catch(Exception error)
	   { throw new RuntimeException(error.toString()); }
	 }
	 
	/**
	 * The enumeration only sets how many times the loop runs, and each string is fetched by id
	 * i+1. The caller sizes the array: with 2 records and numberOfRecords 3, result[2] stays null,
	 * while with 3 records and numberOfRecords 2 the third write overruns the array and surfaces
	 * as a RuntimeException.
	 */
	public final  String[] readRecord(int numberOfRecords){
		
		 String[] result=new String[numberOfRecords];
		 int i=0;
	  try	 
	   {
		RecordEnumeration  records=  this.recordStore.enumerateRecords(null, null, true);	 
		while( records.hasNextElement() )
		{			
	        records.nextRecord();
	        ByteArrayInputStream    byteIn = null;                  
            DataInputStream         dataIn = null;
            String          record = "";
             byte[]          recData;
             // records are read by id, assuming ids run from 1 upwards
             recData = this.recordStore.getRecord(i+1);
             byteIn  = new ByteArrayInputStream(recData);
            dataIn  = new DataInputStream(byteIn);                
             // readUTF consumes the two-byte length prefix that writeUTF wrote before the string.
             record = dataIn.readUTF();
			 result[i]=record;
			i++;
		 }
		records.destroy();
		 
	  }
	  catch(Exception error)
	  {   
		  System.out.println("getData");
		  throw new RuntimeException(error.toString());
	  }
       return result;
	 }
   
   public final void writeRecord(String data) {
           ByteArrayOutputStream  byteOut = null;  
           DataOutputStream       dataOut = null;    
           byte[]                 recData= null;
           try
           {                 
               //Serialize the string            	      
                byteOut = new ByteArrayOutputStream();                 
                dataOut = new DataOutputStream(byteOut);       
               dataOut.writeUTF(data);
              recData = byteOut.toByteArray(); 
               // Appends a new record and lets the store assign its id.
               this. recordStore.addRecord(recData,0 ,recData.length); 
              
        
               byteOut.close();
              byteOut     = null;
              recData     = null;               
               dataOut.flush();  
              
           }   
           catch(Exception error)
           {  
               System.out.println("setData problem");
               throw new RuntimeException(error.toString());
           }
        
      }
   public final int getRecordCount()
	 {
		 int result=0;
		 try
		 {   
			 result = this. recordStore.getNumRecords();
			 
		 }
		 catch( Exception er )
		 {
			 // -1 marks failure, for example when open was never called and recordStore is still
			 // null.
			 result=-1;
			 System.out.println("can not open ");
		 }
		return result; 
    }
	 
	  /**
	   * Works on the named store regardless of which store this object opened, and prints rather
	   * than throws on failure.
	   */
	  public final void deleteStore(String name){
		  try
		  {
           RecordStore.deleteRecordStore( name );
		  }
		  catch(Exception error)
		  {
			  System.out.println("can not  deleted");
		  }
	  }
	  
	  public final void close(){ 
		  try 
		  {
			  this.recordStore.closeRecordStore();
		  }
		  catch(Exception err)
		  {
			  System.out.println("cannot close record");
		  }
	  }
}
