/*
 * Runs SELECT queries on the helper's SQLite database for the gardening screens. It covers
 * products filtered by month and moon phase, their image names, one product's detail fields, name
 * searches, and municipality names and coordinates. The constructor has the helper create and then
 * open the database. Every query afterwards takes a database from that helper, runs a
 * parameterised rawQuery, copies each row's columns into a list in cursor order, and closes the
 * cursor before returning. Several methods come in pairs over the same WHERE clause, one selecting
 * ortaggi and one nomeimmagini, and callers line the two results up by index.
 */
package it.dace.luna.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class DbManager 
{

    // Database table
    private static final String TABLE_REGIONE = "regioni";
    
    private static final String TABLE_PRODOTTO = "prodotti";
    private static final String TABLE_PRODUCE = "produce";
    private static final String KEY_ID_REG = "id";
    private static final String KEY_ID_PROD = "id";
    private static final String KEY_NOME = "nome";
    private static final String KEY_NOME_PROD = "nome";
    private static final String KEY_NAZIONE = "nazione";
    
    private static final String KEY_MESE_SEMINA = "mese_semina";

    private static final String[] COLUMNS = {KEY_ID_REG,KEY_NOME,KEY_NAZIONE};
    private static final String[] COLUMNS_PROD = {KEY_ID_PROD,KEY_NOME_PROD};
    /**
     * Created and opened in the constructor; every query method gets its database through it, so a
     * DbManager is usable only once construction has returned.
     */
    private MySQLiteHelper myhelper;
    
    
    //CONSTRUCTOR
    public DbManager(Context ctx) 
    {
        myhelper = new MySQLiteHelper(ctx);
        // The database is created before it is opened. An IOException while creating becomes an
        // Error, and a SQLException while opening propagates, so construction either finishes with
        // an opened helper or throws.
        try {	                 
            	myhelper.createDataBase();
            	} catch (IOException ioe) {	                 
            		throw new Error("Unable to create database");	         
            		}	         
            	try {	                 
                    	myhelper.openDataBase();	         
            		}
            	catch(SQLException sqle){
            			throw sqle;
            			}
     
    }
    
   
    
    
 /**
  * Returns the distinct ortaggi values whose semenzaio text contains the month and whose
  * faselunare equals the phase exactly. Example: "mar" and "crescente" bind "%mar%" and
  * "crescente", so a row listing mar in semenzaio matches only when its phase is crescente. No
  * match gives an empty list.
  */
 public ArrayList<String> Query1(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_prodotti = new ArrayList<String>();
	 
	 Log.d("MESE SEMINA",mese_semina);
	 
	 // 2. build query
        String query = "SELECT DISTINCT "
        		+ "ortaggi"
        	+ " FROM " + TABLE_PRODOTTO+
        	" WHERE "+
        	"semenzaio LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
         
        
        
        // 3. get reference to writable DB
        SQLiteDatabase db = myhelper.getWritableDatabase();
        // The month is wrapped in % so it matches anywhere in the semenzaio text. String.valueOf
        // leaves a phase string unchanged but binds a null phase as the text "null".
        Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
      
        String nome_prodotto = "ciao";
        // 4. add each row to the list
        while (cursor.moveToNext()) {

            nome_prodotto = cursor.getString(0);
          
            // Rows arrive in the order SQLite returns them, since the query has no ORDER BY, and
            // DISTINCT has already dropped repeated names.
            lista_nomi_prodotti.add(nome_prodotto);
        }

        Log.d("The arraylist contains the following elements: ", nome_prodotto);
        // return the list of product names
        cursor.close();
        return lista_nomi_prodotti;
 }
     
 //QUERY SCHEDA PRODOTTO	
 
 public ArrayList<String> Query_scheda_prodotto(String nome_prodotto){
	 
	 // Returns the fifteen detail columns of the product whose ortaggi equals the name exactly,
	 // flattened row after row. One matching row gives fifteen strings in SELECT order, semenzaio
	 // first and curiosita last, and two distinct rows give thirty. No match gives an empty list.
	 Log.d("il prodotto passato", nome_prodotto);
	 
	 ArrayList<String> caratteristiche_prodotto = new ArrayList<String>();
	 
	 // 2. build query
       String query = "SELECT DISTINCT "
       		+ "semenzaio,pienaterra,raccolta,faselunare,posizionesole,ph,distanzatrafile,distanzatrapiante,profonditasemina,quantitasemi,duratamediacoltivazione,produzionemq,temperaturaideale,coltivabileinvaso,curiosita"
         + " FROM " + TABLE_PRODOTTO+
      	" WHERE "+
       	"ortaggi"+"="+"?";
        
       
       // 3. get reference to writable DB
       SQLiteDatabase db = myhelper.getWritableDatabase();
       Cursor cursor = db.rawQuery(query, new String[]{nome_prodotto});
     
       // Each local is overwritten on every row before being added, so these empty starting values
       // never reach the list.
       String semenzaio="";
       String pienaterra="";
       String raccolta="";
       String faselunare="";
       String posizionesole="";
       String ph="";
       String distanzatrafile="";
       String distanzatrapiante="";
       String profonditasemina="";
       String quantitasemi="";
       String duratamediacoltivazione="";
       String produzionemq="";
       String temperaturaideale="";
       String coltivabileinvaso="";
       String curiosita="";
       
       // 4. add the columns of each row to the list
       while (cursor.moveToNext()) {

           semenzaio = cursor.getString(0);
           pienaterra = cursor.getString(1);
           raccolta = cursor.getString(2);
           faselunare = cursor.getString(3);
           posizionesole = cursor.getString(4);
           ph = cursor.getString(5);
           distanzatrafile = cursor.getString(6);
           distanzatrapiante = cursor.getString(7);
           profonditasemina = cursor.getString(8);
           quantitasemi = cursor.getString(9);
           duratamediacoltivazione = cursor.getString(10);
           produzionemq = cursor.getString(11);
           temperaturaideale = cursor.getString(12);
           coltivabileinvaso = cursor.getString(13);
           curiosita = cursor.getString(14);
           
           
           // Appended in SELECT order, which is the order any reader of the list must index by:
           // index 0 is semenzaio, 3 is faselunare and 14 is curiosita.
           caratteristiche_prodotto.add(semenzaio);
           caratteristiche_prodotto.add(pienaterra);
           caratteristiche_prodotto.add(raccolta);
           caratteristiche_prodotto.add(faselunare);
           caratteristiche_prodotto.add(posizionesole);
           caratteristiche_prodotto.add(ph);
           caratteristiche_prodotto.add(distanzatrafile);
           caratteristiche_prodotto.add(distanzatrapiante);
           caratteristiche_prodotto.add(profonditasemina);
           caratteristiche_prodotto.add(quantitasemi);
           caratteristiche_prodotto.add(duratamediacoltivazione);
           caratteristiche_prodotto.add(produzionemq);
           caratteristiche_prodotto.add(temperaturaideale);
           caratteristiche_prodotto.add(coltivabileinvaso);
           caratteristiche_prodotto.add(curiosita);
          
       }

       // return the list of product characteristics
       cursor.close();
       return caratteristiche_prodotto;
 }
 
 /**
  * Returns the nomeimmagini values under the same WHERE clause and bindings as Query1. The
  * fragment indexes this list and Query1's list with one and the same click position.
  */
 public ArrayList<String> QueryNomeImgP(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_img = new ArrayList<String>();
	 
	 // 2. build query
      String query = "SELECT DISTINCT "
      		+ "nomeimmagini"
      	+ " FROM " + TABLE_PRODOTTO+
      	" WHERE "+
      	"semenzaio LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
       
      
      
      // 3. get reference to writable DB
      SQLiteDatabase db = myhelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
    
      String nome_img = "";
      // 4. add each row to the list
      while (cursor.moveToNext()) {

          nome_img = cursor.getString(0);
        
          lista_nomi_img.add(nome_img);
      }

      // return the list of image names
      cursor.close();
      return lista_nomi_img;
 }

   /**
    * Same as QueryNomeImgP but searches the month in the pienaterra text, the same WHERE clause as
    * Query_Messa_a_dimora.
    */
   public ArrayList<String> QueryNomeImgD(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_img = new ArrayList<String>();
	 
	 // 2. build query
      String query = "SELECT DISTINCT "
      		+ "nomeimmagini"
      	+ " FROM " + TABLE_PRODOTTO+
      	" WHERE "+
      	"pienaterra LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
       
      
      
      // 3. get reference to writable DB
      SQLiteDatabase db = myhelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
    
      String nome_img = "";
      // 4. add each row to the list
      while (cursor.moveToNext()) {

          nome_img = cursor.getString(0);
        
          lista_nomi_img.add(nome_img);
      }

      // return the list of image names
      cursor.close();
      return lista_nomi_img;
 }
 
 /**
  * Same as QueryNomeImgP but searches the month in the raccolta text, the same WHERE clause as
  * Query_Raccolta.
  */
 public ArrayList<String> QueryNomeImgR(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_img = new ArrayList<String>();
	 
	 // 2. build query
      String query = "SELECT DISTINCT "
      		+ "nomeimmagini"
      	+ " FROM " + TABLE_PRODOTTO+
      	" WHERE "+
      	"raccolta LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
       
      
      
      // 3. get reference to writable DB
      SQLiteDatabase db = myhelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
    
      String nome_img = "";
      // 4. add each row to the list
      while (cursor.moveToNext()) {

          nome_img = cursor.getString(0);
        
          lista_nomi_img.add(nome_img);
      }

      // return the list of image names
      cursor.close();
      return lista_nomi_img;
 }

  /**
   * Like Query1, but the month is searched in the pienaterra text instead of semenzaio; the phase
   * must still equal faselunare exactly.
   */
  public ArrayList<String> Query_Messa_a_dimora(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_prodotti = new ArrayList<String>();
	 
	 Log.d("MESE SEMINA",mese_semina);
	 
	 // 2. build query
      String query = "SELECT DISTINCT "
      		+ "ortaggi"
      	+ " FROM " + TABLE_PRODOTTO+
      	" WHERE "+
      	"pienaterra LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
       
      
      
      // 3. get reference to writable DB
      SQLiteDatabase db = myhelper.getWritableDatabase();
      Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
    
      String nome_prodotto = "";
      // 4. add each row to the list
      while (cursor.moveToNext()) {

          nome_prodotto = cursor.getString(0);
        
          lista_nomi_prodotti.add(nome_prodotto);
      }

      // return the list of product names
      cursor.close();
      return lista_nomi_prodotti;
 }
  
  /**
   * Like Query1, but the month is searched in the raccolta text instead of semenzaio.
   */
  public ArrayList<String> Query_Raccolta(String regione, String mese_semina, String fase_lunare){
	 
	 ArrayList<String> lista_nomi_prodotti = new ArrayList<String>();
	 
	 Log.d("MESE SEMINA",mese_semina);
	 
	 // 2. build query
     String query = "SELECT DISTINCT "
     		+ "ortaggi"
     	+ " FROM " + TABLE_PRODOTTO+
     	" WHERE "+
     	"raccolta LIKE"+" ?"+" AND "+"faselunare"+"="+"?";
      
     
     
     // 3. get reference to writable DB
     SQLiteDatabase db = myhelper.getWritableDatabase();
     Cursor cursor = db.rawQuery(query, new String[]{"%"+mese_semina+"%", String.valueOf(fase_lunare)});
   
     String nome_prodotto = "";
     // 4. add each row to the list
     while (cursor.moveToNext()) {

         nome_prodotto = cursor.getString(0);
       
         lista_nomi_prodotti.add(nome_prodotto);
     }

     // return the list of product names
     cursor.close();
     return lista_nomi_prodotti;
}
  
    /**
     * Prefix search: the pattern is the given text followed by %, so "to" matches names starting
     * with to. At most ten distinct names come back, in the order SQLite returns them. SQLite's
     * LIKE ignores ASCII case by default, so "To" matches the same rows.
     */
    public ArrayList<String> Read(String prodotto) { 
    	    ArrayList<String> prodotti = new ArrayList<String>();
    	 
    	    // 2. build query
    	    String query = "SELECT DISTINCT "+"ortaggi"+" FROM " + TABLE_PRODOTTO+" WHERE "+"ortaggi"+" LIKE ?"+" limit 10";
    	    
    	    // 3. get reference to writable DB
    	    SQLiteDatabase db = myhelper.getWritableDatabase();
    	    Cursor cursor = db.rawQuery(query, new String[]{prodotto+"%"});
    	   
    	    String nome_prodotto = "";
    	    // 4. add each row to the list
    	    while (cursor.moveToNext()) {

    	        nome_prodotto = cursor.getString(0);
    	        
    	        prodotti.add(nome_prodotto);
    	    }

    	    // return the list of product names
    	    cursor.close();
    	    return prodotti;
    	}
    	
    	/**
    	 * This method and getAllProductsImg both order by ortaggi ascending and keep duplicates,
    	 * so each returns one entry per table row.
    	 */
    	public ArrayList<String> getAllProducts() { 
    	    ArrayList<String> prodotti = new ArrayList<String>();
    	 
    	    // 2. build query
    	    String query = "SELECT "+"ortaggi"+" FROM " + TABLE_PRODOTTO+" ORDER BY "+"ortaggi"+" ASC";
    	    
    	    // 3. get reference to writable DB
    	    SQLiteDatabase db = myhelper.getWritableDatabase();
    	    Cursor cursor = db.rawQuery(query, null);
    	   
    	    String nome_prodotto = "";
    	    // 4. add each row to the list
    	    while (cursor.moveToNext()) {

    	        nome_prodotto = cursor.getString(0);
    	        prodotti.add(nome_prodotto);
    	    }

    	    // return the list of product names
    	    cursor.close();
    	    return prodotti;
    	}
    	
public ArrayList<String> getAllProductsImg() { 
    	    ArrayList<String> prodotti_img = new ArrayList<String>();
    	 
    	    // 2. build query
    	    String query = "SELECT "+"nomeimmagini"+" FROM " + TABLE_PRODOTTO+" ORDER BY "+"ortaggi"+" ASC";
    	    
    	    // 3. get reference to writable DB
    	    SQLiteDatabase db = myhelper.getWritableDatabase();
    	    Cursor cursor = db.rawQuery(query, null);
    	   
    	    String nome_img = "";
    	    // 4. add each row to the list
    	    while (cursor.moveToNext()) {

    	        nome_img = cursor.getString(0);
    	        prodotti_img.add(nome_img);
    	    }

    	    // return the list of image names
    	    cursor.close();
    	    return prodotti_img;
    	}	

    	/**
    	 * Substring search: the text is wrapped in % on both sides, so "pom" matches any name
    	 * containing pom. With no DISTINCT and no ORDER BY, duplicates are kept in the order
    	 * SQLite returns them.
    	 */
    	public ArrayList<String> getAllProducts(String prod) { 
    		    ArrayList<String> prodotti = new ArrayList<String>();
    		 
    		    // 2. build query
    		    String query = "SELECT "+"ortaggi"+" FROM " + TABLE_PRODOTTO+" WHERE "+"ortaggi"+" LIKE ?";
    		    
    		    // 3. get reference to writable DB
    		    SQLiteDatabase db = myhelper.getWritableDatabase();
    		    Cursor cursor = db.rawQuery(query, new String[]{"%"+prod+"%"});
    		   
    		    String nome_prodotto = "";
    		    // 4. add each row to the list
    		    while (cursor.moveToNext()) {

    		        nome_prodotto = cursor.getString(0);
    		        prodotti.add(nome_prodotto);
    		    }

    		    // return the list of product names
    		    cursor.close();
    		    return prodotti;
    		}
    	
    	/**
    	 * Returns the image names under the same substring filter as getAllProducts(String), one
    	 * per matching row.
    	 */
    	public ArrayList<String> getAllProductsImg(String prod) { 
     		    ArrayList<String> prodotti_img = new ArrayList<String>();
     		 
     		    // 2. build query
     		    String query = "SELECT "+"nomeimmagini"+" FROM " + TABLE_PRODOTTO+" WHERE "+"ortaggi"+" LIKE ?";
     		    
     		    // 3. get reference to writable DB
     		    SQLiteDatabase db = myhelper.getWritableDatabase();
     		    Cursor cursor = db.rawQuery(query, new String[]{"%"+prod+"%"});
     		   
     		    String nome_img = "";
     		    // 4. add each row to the list
     		    while (cursor.moveToNext()) {

     		        nome_img = cursor.getString(0);
     		       prodotti_img.add(nome_img);
     		    }

     		    // return the list of image names
     		    cursor.close();
     		    return prodotti_img;
     		}
    	
    	/**
    	 * Returns the name, province name and province abbreviation of every municipality whose
    	 * name contains the text, each wrapped in a DettagliComune. The inner join keeps only
    	 * municipalities whose codice_provincia_istat has a matching row in provincie. An empty
    	 * search text binds "%%", which matches every non-null name.
    	 */
    	public ArrayList<DettagliComune> getListaComuni(String comune) { 
    		
    		 Log.d("il prodotto passato", comune);
    		 
    		 ArrayList<DettagliComune> lista_dettagli_comuni = new ArrayList<DettagliComune>();
    		 
    		 // 2. build query
    	       String query = "SELECT "
    	       		+ "comuni.name, provincie.name,provincie.abbr"
    	         + " FROM " + "comuni"+" INNER JOIN "+"provincie"+" ON "+"comuni.codice_provincia_istat"+"="+"provincie.codice_provincia_istat"+
    	      	" WHERE "+
    	       	"comuni.name"+" like "+"?";
    	        
    	       
    	       // 3. get reference to writable DB
    	       SQLiteDatabase db = myhelper.getWritableDatabase();
    	       Cursor cursor = db.rawQuery(query, new String[]{"%"+comune+"%"});
    	     
    	       String nome="";
    	       String provincia="";
    	       String abbr = "";
    	      
    	       // 4. add the details of each row to the list
    	       while (cursor.moveToNext()) {

    	           // Columns are read by position in the SELECT list: 0 is comuni.name, 1 is
    	           // provincie.name and 2 is provincie.abbr.
    	           nome = cursor.getString(0);
    	           provincia = cursor.getString(1);
    	           abbr = cursor.getString(2);
    	          
    	          DettagliComune dettagli_comune = new DettagliComune(nome,provincia,abbr);
    	          
    	          lista_dettagli_comuni.add(dettagli_comune);
    	       }

    	       // return the list of municipality details
    	       cursor.close();
    	       return lista_dettagli_comuni;
    	}


    	
    	/**
    	 * Looks up lat and lng by exact municipality name and returns them as strings, with
    	 * latitude at index 0.
    	 */
    	public String[] getCoordinate(String comune) { 
    		   
    		    // Allocated before the query, so the method always returns a two-element array;
    		    // both entries stay null when no row matches.
    		    String[] coordinate = new String[2];
    	
    		    // 2. build query
    		    String query = "SELECT lat,lng FROM " + "comuni"+" WHERE "+"name"+" ="+"?";
    		    
    		    // 3. get reference to writable DB
    		    SQLiteDatabase db = myhelper.getWritableDatabase();
    		    Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(comune)});
    		   
    		    
    		    // 4. read latitude and longitude; the last row wins
    		    while (cursor.moveToNext()) {

    		        coordinate[0] = cursor.getString(0);
    		        coordinate[1] = cursor.getString(1);
    		        
    		        
    		    }

    		    cursor.close();
    		    return coordinate;
       	}
    }
