package it.dace.luna.utility;

/**
 * A comune found by DbManager.getListaComuni: its name, its province and the province's
 * abbreviation.
 */
public class DettagliComune {

	private String nome;
	private String provincia;
	private String abbr;

	public DettagliComune(String nome, String provincia, String abbr) {
		this.nome = nome;
		this.provincia = provincia;
		this.abbr = abbr;
	}

	public String getNome() {
		return nome;
	}

	public String getProvincia() {
		return provincia;
	}

	public String getAbbr() {
		return abbr;
	}
}
