package com.cymefen.lib.utility;

import com.cymefen.lib.interfaces.IBooleanCallback;

import java.util.LinkedList;
import java.util.List;

import javafx.util.Pair;

/***
*  Validator base class adds a property and message captures to the functional interface validation definition
*  example usage: validator.add(
*                        new Validator() {
*                             {
*                                 getMessages().add(new Pair<>("Target","Invalid Target Filename"));
*                                 getMessages().add(new Pair<>(targetFolder,"Invalid Target Folder"));
*                             }
*                             @Override
*                             public boolean call() {
*                                 return targetFolder.isEmpty() == false && targetFilename.isEmpty() == false;
*                             }
*                        }
*                );
*/
public class Validator implements IBooleanCallback  {
    private List<Pair<String,Object>> _messages = new LinkedList<>();
    public List<Pair<String,Object>> getMessages() { return _messages; }
    /**
     * The base validator always passes. Subclasses override call and fill getMessages with
     * (target, text) pairs, typically in an instance initializer.
     */
    @Override
    public boolean call() {
        // always legit for individual validators
        return true;
    }
}
