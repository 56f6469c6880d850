/*
 * Carries the parts of one query condition: a column, one or two values and an operator. It can
 * instead carry a whole service query string. Getters expose the column, the first value, the
 * operator and the service query.
 */
package com.ralderio.evh.model;

public class QueryValues {
    private String column;
    private String rowValue1,rowValue2;
    /**
     * Defaults to an equals sign padded with spaces; only the operator-taking constructors or
     * setOperator change it.
     */
    private String operator = " = ";
    private String serviceQuery;
    public QueryValues() {
    }

    /**
     * Takes the value before the column and stores it as text, so 12 becomes "12" and a null
     * Integer becomes "null".
     */
    public QueryValues(Integer rowValue1, String column) {
        this.rowValue1 = String.valueOf(rowValue1);
        this.column = column;
    }

    public QueryValues(String column, String rowValue, String operator) {
        this.column = column;
        this.rowValue1 = rowValue;
        this.operator = operator;
    }
    public QueryValues(String column,String rowValue1,String rowValue2, String operator) {
        this.column = column;
        this.rowValue1 = rowValue1;
        this.rowValue2 = rowValue2;
        this.operator = operator;
    }

    /**
     * Uses the same argument order as the Integer form, value first and then column, which is the
     * reverse of the operator-taking constructors.
     */
    public QueryValues(String rowValue, String column) {
        this.rowValue1 = rowValue;
        this.column = column;
    }

    public QueryValues(String serviceQuery) {
        this.serviceQuery = serviceQuery;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getRowValue() {
        return rowValue1;
    }

    public void setRowValue(String rowValue) {
        this.rowValue1 = rowValue;
    }

    public String getServiceQuery() {
        return serviceQuery;
    }

    public void setServiceQuery(String serviceQuery) {
        this.serviceQuery = serviceQuery;
    }
}
