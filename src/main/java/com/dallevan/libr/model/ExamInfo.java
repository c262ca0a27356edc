/*
 * Base date, time, professor and room of an exam event. The getters replace a "-" or empty
 * professor or room with Italian "not specified" text and return null unchanged.
 */
package com.dallevan.libr.model;

import java.io.Serializable;

public class ExamInfo implements Serializable {

    public String date, time;

    public String professor, room;

    /**
     * The date-only form leaves time, professor and room null.
     */
    public ExamInfo(final String date) {
        this(date, null, null, null);
    }

    public ExamInfo(final String date, final String time, final String professor, final String room) {
        this.date = date;
        this.time = time;
        this.professor = professor;
        this.room = room;
    }

    public final String getProfessor() {
        if (this.professor != null && (this.professor.equals("-") || this.professor.isEmpty()))
            return "Non specificato";
        else
            return this.professor;
    }

    public final String getRoom() {
        if (this.room != null && (this.room.equals("-") || this.room.isEmpty()))
            return "Non specificata";
        else
            return this.room;
    }

}
