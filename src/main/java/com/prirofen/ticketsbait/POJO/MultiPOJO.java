package com.prirofen.ticketsbait.POJO;

/**
 * In-memory option of a multiple choice row: its title and whether its box is checked. Not a
 * Sugar ORM record.
 */
public class MultiPOJO {
    private String titulo;
    /**
     * There is no setter, so toggling a box means replacing the MultiPOJO in its list.
     */
    private boolean checkBox;

    public MultiPOJO(String titulo, boolean checkBox) {
        this.titulo = titulo;
        this.checkBox = checkBox;
    }

    public String getTitulo() {
        return titulo;
    }

    public boolean isCheckBox() {
        return checkBox;
    }
}
