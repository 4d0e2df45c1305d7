/*
 * Lists the agents under supervision for the visit whose codes are read from the APP_DATA
 * preferences, with a text box that filters the list. onCreate loads the full list once and
 * enables the box only if that list has rows. After that, each text change reloads the list
 * through loadAgents, and item clicks go to an ItemClickDispatcher created with code 2.
 */
package com.syleza.aurorasfa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;

import app.codes.AgentDao;
import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.listeners.ItemClickDispatcher;
import app.sales.ExtendedRecord;
import app.ui.AgentAdapter;

import java.util.Locale;

public class SCHR_VISRELActivity extends Activity {

    public static final int DEFAULT_POSITION = 0;

    public ListView agentsList;

    public TextView agentsCount;

    public SharedPreferences spref;

    /**
     * Query keys read from preferences in onCreate; a missing key gives an empty string.
     */
    public String genentCode;
    public String gensubCode;
    public String schvisCode;

    /**
     * Row count of the last successful load; onCreate reads it to enable or disable the search
     * box.
     */
    public int agents = 0;

    /**
     * Queries the agents matching filter, where an empty filter loads all of them. The database is
     * closed before the adapter is built, since the rows are already in an array. For example, 4
     * rows set the label to "Hay 4 agente(s) bajo supervision". On failure only a toast appears,
     * and the previous adapter and count remain.
     */
    public void loadAgents(String filter){

        AuroraDbHelper auroraDbHelper = new AuroraDbHelper(this);

        SQLiteDatabase db = auroraDbHelper.getReadableDatabase();
        try {
            ExtendedRecord[] agents2 = AgentDao.queryAgents(db, genentCode, gensubCode, schvisCode, filter);
            db.close();
            auroraDbHelper.close();

            AgentAdapter adapter = new AgentAdapter(this,agents2, false, true);
            agentsList.setAdapter(adapter);
            agents = agentsList.getAdapter().getCount();
            agentsCount.setText(String.format(Locale.US, "Hay %d agente(s) bajo supervision", agents));
        }
        catch (Exception ex){
            ex.printStackTrace();
            DeviceUtils.showToast(this, "Error al consultar agentes: "+ex.getMessage());
            db.close();
            auroraDbHelper.close();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentes_layout);// inflamos la vista

        //leemos datos de preferencias
        spref = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);

        setTitle("Agentes");

        this.agentsList = (ListView)this.findViewById(R.id.listaAgentes);
        final EditText search = (EditText)this.findViewById(R.id.txtFiltro);
        this.agentsCount = (TextView)this.findViewById(R.id.num_agentes);

        Bundle web_control = getIntent().getExtras();

        // Recogida de datos
        if(web_control != null)
        {


            web_control.getInt("SCHOPT_CODE", -1);

        }
        //asignamos los parametros
        genentCode = spref.getString("GENENT_CODE", "");
        gensubCode = spref.getString("GENSUB_CODE", "");
        schvisCode = spref.getString("SCHVIS_CODE", "");


        // This must run after the three codes are read, because the query filters by them.
        loadAgents(""); //cargamos todos los registros

        //Comprobamos que existan listas
        if (agents == 0){
            //Desabilitamos el EditText
            search.setEnabled(false);
        }
        else{
            search.setEnabled(true);
        }

        //establecemos enfoque
        agentsList.requestFocus();

        agentsList.setOnItemClickListener(new ItemClickDispatcher(this, 2));

        //recargamos la lista filtrada cada vez que cambia el texto
        search.addTextChangedListener(new TextWatcher() {
            public void  onTextChanged  (CharSequence s, int start, int before, int count)
            {
                // Each change reloads using the whole current text as the filter.
                loadAgents(s.toString());
            }
            public void  beforeTextChanged  (CharSequence s, int start, int count, int after) {}
            public void  afterTextChanged  (Editable s) {}
        });
    }

}
