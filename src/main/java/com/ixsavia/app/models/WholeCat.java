/*
 * Holds ten public List<CatSim> fields, each named with a QS_ prefix, with no logic beyond a debug
 * string, and unlike the models beside it is not Serializable.
 */
package com.ixsavia.app.models;

import java.util.List;

public class WholeCat {

    public List<CatSim> QS_range;
    public List<CatSim> QS_trade;
    public List<CatSim> QS_wage;
    public List<CatSim> QS_education;
    public List<CatSim> QS_settr;
    public List<CatSim> QS_experience;
    public List<CatSim> QS_company_type;
    public List<CatSim> QS_scale;
    public List<CatSim> QS_jobtag;
    public List<CatSim> QS_jobs_nature;

    /**
     * Joins every field name with its list's own toString, which prints each CatSim as that class
     * renders it; a list left null prints as null instead of throwing.
     */
    @Override
    public String toString() {
        return "WholeCat{" +
                "QS_range=" + QS_range +
                ", QS_trade=" + QS_trade +
                ", QS_wage=" + QS_wage +
                ", QS_education=" + QS_education +
                ", QS_settr=" + QS_settr +
                ", QS_experience=" + QS_experience +
                ", QS_company_type=" + QS_company_type +
                ", QS_scale=" + QS_scale +
                ", QS_jobtag=" + QS_jobtag +
                ", QS_jobs_nature=" + QS_jobs_nature +
                '}';
    }

}
